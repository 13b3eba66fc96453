/*
 * Feeds three bundled screenshot images into a RecyclerView, loading each from the app's assets
 * with Picasso. When round is set, the images pass through RoundTransformation. Each bound row
 * gets a ScreenshotClickListener that reports its position through onTapped.
 */
package app.screens

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import simila.green.techrobot.launcher.R

class ScreenshotAdapter(val round: Boolean, val onTapped: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val item = inflater.inflate(R.layout.page_item, parent, false)
        return ScreenshotViewHolder(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ScreenshotViewHolder instances.
        holder as ScreenshotViewHolder
        val asset = PAGE_ASSETS[position]
        if (!round) {
            val view = holder.image
            Picasso.with(view.context).load("file:///android_asset/screen/$asset").into(view, null)
        } else {
            val view = holder.image
            val request = Picasso.with(view.context).load("file:///android_asset/screen/$asset")
            request.transform(RoundTransformation(view.context))
            request.into(view, null)
        }

        holder.itemView.setOnClickListener(ScreenshotClickListener(this, position))
    }

    override fun getItemCount() = PAGE_ASSETS.size

    companion object {

        /**
         * The list order sets the display order and the index given to onTapped; getItemCount
         * follows its size.
         */
        val PAGE_ASSETS = arrayOf("screen_1.webp", "screen_2.webp", "screen_3.webp").asList()
    }
}
