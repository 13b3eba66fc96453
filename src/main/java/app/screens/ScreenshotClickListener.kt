/*
 * Forwards a row tap to the adapter's onTapped with the position captured at bind time.
 */
package app.screens

import android.view.View

class ScreenshotClickListener(val adapter: ScreenshotAdapter, val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.onTapped(position)
    }
}
