package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.screens.ConsentCallback
import app.screens.ThemeScreen

/**
 * Type 0 takes the ThemeScreen and loads the catalogue again; type 1 takes the Activity and opens the
 * store page of the target launcher.
 */
class DialogClickListener(val type: Int, val consumer: Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> (consumer as ThemeScreen).let { ThemeScreen.loadThemes(it.activity, ConsentCallback(it)) }
            1 -> (consumer as Activity).let {
                val packageName = ThemeScreen.targetPackage
                try {
                    it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (e: Exception) {
                    it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                }
            }
        }
    }
}
