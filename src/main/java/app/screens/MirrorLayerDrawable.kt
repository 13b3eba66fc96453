package app.screens

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

class MirrorLayerDrawable(val drawable: Drawable, drawables: Array<Drawable>, layers: Array<Drawable>) : LayerDrawable(layers) {
    override fun draw(canvas: Canvas) {
        canvas.save()
        val centerX = drawable.bounds.width() / 2.0f
        val centerY = drawable.bounds.height() / 2.0f
        // Mirrors horizontally around the centre of the given drawable's bounds, not this one's.
        // save/restore keeps the flip out of later draws.
        canvas.scale(-1.0f, +1.0f, centerX, centerY)
        super.draw(canvas)
        canvas.restore()
    }
}
