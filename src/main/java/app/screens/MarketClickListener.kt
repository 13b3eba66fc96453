/*
 * On click, opens the tile's app page through a market intent. If starting that intent throws, it
 * falls back to the Play Store web page.
 */
package app.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

class MarketClickListener(val item: ThemeScreen.TileModel) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = view.context
        // Clicks from views whose context is not an Activity do nothing.
        if (context is Activity) {
            val packageName = item.packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: Exception) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }
}
