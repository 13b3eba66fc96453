package app.screens

import android.view.LayoutInflater
import android.view.ViewGroup
import b.e.a.t
import e.d.d.v
import simila.green.techrobot.launcher.R

class ScreenshotAdapter(val round: Boolean, val onTapped: (Int) -> Unit) : v.d() {

    override fun a(parent: ViewGroup, viewType: Int): v.a0 {
        val inflater = LayoutInflater.from(parent.context)
        val item = inflater.inflate(R.layout.page_item, parent, false)
        return ScreenshotViewHolder(item)
    }

    override fun a(holder: v.a0, position: Int) {
        holder as ScreenshotViewHolder
        val round = round
                // Position indexes PAGE_ASSETS directly, so the item count must equal its size.
                val asset = PAGE_ASSETS[position]
        if (round) {
            val view = holder.image
            t.a(view.context).a("file:///android_asset/screen/$asset").a(view, null)
        } else {
            val view = holder.image
            val request = t.a(view.context).a("file:///android_asset/screen/$asset")
            val criteria = RoundTransformation(view.context)
            request.a(criteria)
            request.a(view, null)
        }

        // A fresh listener on each bind, so taps report the current position.
        holder.a.setOnClickListener(ScreenshotClickListener(this, position))
    }

    override fun a() = PAGE_ASSETS.size

    companion object {

        /**
         * Array order is display order.
         */
        val PAGE_ASSETS = arrayOf("screen_1.webp", "screen_2.webp", "screen_3.webp").asList()
    }
}
