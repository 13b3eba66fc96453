/*
 * Picasso transformation that shrinks a bitmap by the sampling factor and blurs the smaller copy
 * with RenderScript's intrinsic blur. transform draws the source into a new ARGB_8888 bitmap,
 * passes it to blurBitmap, recycles the source and returns the new bitmap. If RenderScript throws,
 * the downscaled but unblurred bitmap is returned. key includes both parameters, so Picasso caches
 * differently configured blurs apart.
 */
package app.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.squareup.picasso.Transformation

class BlurTransformation(context: Context, val radius: Int = 15, val sampling: Int = 2) : Transformation {

    val appContext: Context = context.applicationContext

    override fun transform(source: Bitmap): Bitmap {
        // Integer division: a 1001×600 source with sampling 2 becomes 500×300.
        val width = source.width / sampling
        val height = source.height / sampling
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val scale = 1f / sampling.toFloat()
        // Scaling the canvas by 1/sampling lets drawing at the origin fit the whole source into
        // the smaller bitmap, with filtering smoothing the reduction.
        canvas.scale(scale, scale)
        val paint = Paint().apply { flags = Paint.FILTER_BITMAP_FLAG }
        canvas.drawBitmap(source, 0f, 0f, paint)
        try {
            blurBitmap(appContext, bitmap, radius)
        } catch (ignored: RSRuntimeException) {
            // Do nothing, just return un-blurred bitmap
        }
        // The source is recycled because a different bitmap is returned, so it must not be used
        // afterwards.
        source.recycle()
        return bitmap
    }

    override fun key(): String = "BlurTransformation(radius=$radius, sampling=$sampling)"

    companion object {
        /**
         * Blurs the bitmap in place and returns that same object; finally destroys every
         * RenderScript object that was created, even when a step throws.
         */
        @JvmStatic
        @Throws(RSRuntimeException::class)
        fun blurBitmap(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
            var rs: RenderScript? = null
            var input: Allocation? = null
            var output: Allocation? = null
            var blur: ScriptIntrinsicBlur? = null
            try {
                rs = RenderScript.create(context)
                rs.setMessageHandler(RenderScript.RSMessageHandler())
                input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
                output = Allocation.createTyped(rs, input.type)
                blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                blur.setInput(input)
                blur.setRadius(radius.toFloat())
                blur.forEach(output)
                output.copyTo(bitmap)
            } finally {
                rs?.destroy()
                input?.destroy()
                output?.destroy()
                blur?.destroy()
            }
            return bitmap
        }
    }
}
