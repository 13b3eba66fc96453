package app.screens

import android.view.View
import android.widget.ImageView
import e.d.d.v
import simila.green.techrobot.launcher.R

/**
 * Looks up the image view once per holder, not on every bind.
 */
internal class ScreenshotViewHolder(view: View) : v.a0(view) {

    val image: ImageView = view.findViewById(R.id.i_screen)
}
