/*
 * Refreshes the owning screen's list after a consent result. Only when consent is accepted and
 * loaded is set, it clears loaded, saves the current time under SMILLIS and shows the rate dialog.
 */
package app.screens

import android.content.Context

class ConsentResultCallback(val owner: ThemeScreen) : (Boolean) -> Unit {

    override fun invoke(accepted: Boolean) {
        owner.adapter.notifyDataSetChanged()
        if (accepted) {
            if (owner.loaded) {
                owner.loaded = false
                val activity = owner.activity
                val prefs = activity.getSharedPreferences("adfsdfdslafd", Context.MODE_PRIVATE)
                prefs.edit().putLong("SMILLIS", System.currentTimeMillis()).apply()
                ThemeScreen.Interactions.showRateDialog(activity)
            }
        }
    }
}
