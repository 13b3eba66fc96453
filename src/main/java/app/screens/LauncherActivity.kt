/*
 * Shows the main layout, then hands the activity to ThemeScreen to bind it.
 */
package app.screens

import android.app.Activity
import android.os.Bundle
import simila.green.techrobot.launcher.R

class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ThemeScreen(this)
    }
}
