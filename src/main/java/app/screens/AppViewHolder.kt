/*
 * Holds one app tile's icon and name views. It also holds a corner radius of six
 * density-independent pixels, converted to whole pixels.
 */
package app.screens

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import simila.green.techrobot.launcher.R

internal class AppViewHolder(view: View) : BaseViewHolder(view) {

    val icon: ImageView = view.findViewById(R.id.i_image)
    val title: TextView = view.findViewById(R.id.t_name)
    /**
     * At density 2.75 this gives 16.5, which toInt truncates to 16.
     */
    val cornerRadius: Int = (6 * view.context.resources.displayMetrics.density).toInt()
}
