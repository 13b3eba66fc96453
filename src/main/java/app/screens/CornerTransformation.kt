/*
 * Picasso transformation that paints the source onto a new, fully transparent bitmap of the same
 * size, through a rectangle inset by margin on every side with rounded corners, and returns that
 * bitmap in place of the recycled source.
 */
package app.screens

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Rounds the corners on the position's side by radius, inside margin; what lies outside stays transparent.
 */
class CornerTransformation(val radius: Int, val margin: Int, val position: Position) : Transformation {

    enum class Position { TOP }

    override fun transform(source: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLAMP with no shader matrix maps source pixels 1:1, so the shape cuts the image without
        // moving or scaling it.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val right = (source.width - margin).toFloat()
        val bottom = (source.height - margin).toFloat()
        val canvas = Canvas(bitmap)
        // With radius 6 and margin 0 on a 40x40 source, pixel (0,0) lies outside the corner arc
        // and stays transparent.
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), right, bottom), radius.toFloat(), radius.toFloat(), paint)
        // TOP: the lower corners are drawn square again.
        canvas.drawRect(margin.toFloat(), (margin + radius).toFloat(), right, bottom, paint)
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle()
        return bitmap
    }

    override fun key() = "CornerTransformation(radius=$radius, margin=$margin, position=$position)"
}
