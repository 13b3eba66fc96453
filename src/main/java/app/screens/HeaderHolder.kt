/*
 * Builds the header row of the theme list and wires its three buttons. The constructor sizes a
 * spacer so the list content starts below the cover. It also decorates the share icon and attaches
 * one shared `ClickListener` class to each button. The listener's type code picks the action: 0
 * shows the rate dialog, 1 opens a share chooser, and 2 hands off to the target package. Action 2
 * reads `ThemeScreen.targetPackage` and `targetAction`, which stay blank until
 * `ThemeScreen.loadThemes` decodes them from the catalog.
 */
package app.screens

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.util.Utils
import simila.green.techrobot.launcher.R
import unnamed.DialogClickListener

class HeaderHolder(view: View, themeView: ThemeScreen) : BaseViewHolder(view) {
    /**
     * Filled by `ThemeAdapter.onBindViewHolder` with the formatted `downloadThreshold`.
     */
    val downloadsView: TextView = view.findViewById(R.id.downloads)
    val rateView: TextView = view.findViewById(R.id.rate)
    val shareView: TextView = view.findViewById(R.id.share)

    init {
        val resources = themeView.activity.resources
        val metrics = resources.displayMetrics
        // Uses the same formula as `ThemeScreen`'s cover height, so the spacer exactly fills the
        // cover area. For example, 1920 px at density 3 gives 1920 - 180 = 1740, and 1740 *
        // 0.588235 truncates to 1023 px.
        val height = metrics.heightPixels - metrics.density * 60
        val top = (height * 0.588235f).toInt()

        val spacing = view.findViewById<View>(R.id.space_padding)
        // The height is changed before the row is attached, so the first layout pass already uses
        // it.
        spacing.layoutParams.height = top

        rateView.setOnClickListener(ClickListener(0, themeView))
        val drawable = themeView.activity.resources.getDrawable(R.drawable.share)
        val drawables = arrayOf(drawable)
        // The share icon goes in the top slot, wrapped in `MirrorLayerDrawable`, with the same
        // one-element array passed for both array arguments.
        shareView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            MirrorLayerDrawable(drawable, drawables, drawables),
            null,
            null
        )
        shareView.setOnClickListener(ClickListener(1, themeView))

        view.findViewById<Button>(R.id.btn).setOnClickListener(ClickListener(2, themeView))
    }

    /**
     * `type` selects the action: 0 rate, 1 share, 2 launch the target. Any other value does
     * nothing.
     */
    private class ClickListener(val type: Int, val owner: ThemeScreen) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> ThemeScreen.showRateDialog(owner.activity)
                1 -> {
                    owner.let {
                        // Any exception, such as no activity able to handle the chooser, is
                        // swallowed, so the click then has no visible effect.
                        try {
                            val activity = it.activity
                            val prefix = "https://play.google.com/store/apps/details?id="
                            // The shared text is the store details link for this app's own
                            // package, inserted into the share string template.
                            val link = "$prefix${it.activity.packageName}"
                            val text = activity.getString(R.string.Home_Template_Share_Text, link)
                            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                            val chooser = Intent.createChooser(intent, "Share...")
                            activity.startActivity(chooser)
                        } catch (ignored: Exception) {
                        }
                    }
                }
                2 -> {
                    owner.let {
                        val activity = it.activity
                        // This preference file is written only after a successful launch below.
                        val prefs = activity.getSharedPreferences("adfsdfdslafd", Context.MODE_PRIVATE)
                        val targetPackage = ThemeScreen.targetPackage

                        // A blank target means no catalog with a usable `public_key` has been read
                        // yet. If the device is online, only an OK dialog is shown. If it is
                        // offline, a Yes/No dialog is shown whose Yes button runs
                        // `DialogClickListener(0, it)`.
                        if (targetPackage.isNullOrBlank()) {
                            if (Utils.isOnline(activity))
                                AlertDialog.Builder(activity)
                                    .setTitle(R.string.Home_Dialog_Error_Title).setMessage(R.string.Home_Dialog_Error_Message2)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .create().show()
                            else AlertDialog.Builder(activity)
                                .setTitle(R.string.Home_Dialog_Error_Title).setMessage(R.string.Home_Dialog_Error_Message)
                                .setPositiveButton(R.string.Home_Dialog_Error_Button_Yes, DialogClickListener(0, it))
                                .setNegativeButton(R.string.Home_Dialog_Error_Button_No, null)
                                .create().show()
                        } else {
                            // If the target package is not installed, a dialog is shown whose Yes
                            // button runs `DialogClickListener(1, activity)`.
                            if (Utils.isPackageInstalled(activity, targetPackage)) {
                                try {
                                    val intent = Intent(ThemeScreen.targetAction)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    // The launched app receives this app's package name in the
                                    // `"package"` extra.
                                    intent.setPackage(targetPackage).putExtra("package", activity.packageName)
                                    activity.startActivity(intent)
                                    // These writes run only if `startActivity` did not throw. They
                                    // store the launch time in milliseconds and reset `RCOUNT` to
                                    // 0, then `finishAffinity` closes this task's activities. On
                                    // an exception nothing is stored and the screen stays open.
                                    prefs.edit().putLong("AMILLIS", System.currentTimeMillis()).putInt("RCOUNT", 0).apply()
                                    activity.finishAffinity()
                                } catch (ignored: Exception) {
                                }
                            } else
                                AlertDialog.Builder(activity)
                                    .setTitle(R.string.Home_Dialog_Error2_Title).setMessage(R.string.Home_Dialog_Error2_Message)
                                    .setPositiveButton(R.string.Home_Dialog_Error2_Button_Yes, DialogClickListener(1, activity))
                                    .setNegativeButton(R.string.Home_Dialog_Error2_Button_No, null)
                                    .create().show()
                        }
                    }
                }
            }
        }
    }
}
