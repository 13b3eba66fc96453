/*
 * Shows a popup anchored to the tapped view with one privacy entry. The entry's id, 3, is the id
 * PrivacyMenuListener acts on.
 */
package app.screens

import android.view.View
import android.widget.PopupMenu
import simila.green.techrobot.launcher.R

class OverflowMenuClickListener(val owner: ThemeScreen) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = owner.activity
        val popupMenu = PopupMenu(activity, view)
        popupMenu.menu.add(1, 3, 1, R.string.Menu_Privacy)
        popupMenu.setOnMenuItemClickListener(PrivacyMenuListener(activity))
        popupMenu.show()
    }
}
