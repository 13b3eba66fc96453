/*
 * Picasso transformation that paints the source through a rounded rectangle covering the whole
 * bitmap onto a new, transparent bitmap of the same size, then recycles the source.
 */
package app.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Rounds every corner of a screenshot by 8dp; what lies outside stays transparent.
 */
class RoundTransformation(context: Context) : Transformation {

    /**
     * 8dp in pixels: at density 2 this is 16f.
     */
    val radius: Float = 8 * context.resources.displayMetrics.density

    override fun transform(source: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(bitmap).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        source.recycle()
        return bitmap
    }

    /**
     * The key holds the pixel radius, so cached results differ between screen densities.
     */
    override fun key() = "RoundTransformation(radius=$radius)"
}
