/*
 * Holds the single image view of a screenshot row, which ScreenshotAdapter fills through Picasso.
 */
package app.screens

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import simila.green.techrobot.launcher.R

internal class ScreenshotViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val image: ImageView = view.findViewById(R.id.i_screen)
}
