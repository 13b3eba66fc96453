/*
 * Opens the privacy policy page in a browser when the item with id 3 is chosen. Any failure to
 * start that activity is swallowed.
 */
package app.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.PopupMenu

class PrivacyMenuListener(val activity: Activity) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == 3) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://privacy-policy.example/")))
            } catch (ex: Exception) {
                // Ignored
            }
        }

        // Every item is reported as handled, including ids other than 3.
        return true
    }
}
