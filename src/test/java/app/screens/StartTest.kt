/*
 * Starts the launcher activity against a freshly served feed and checks only the wiring. That
 * means a three-column grid adapter, screenshot adapters on the cover and the pager, and a click
 * listener on the options view.
 */
package app.screens

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import simila.green.techrobot.launcher.R

/** The first test CI runs (surefire's runOrder is alphabetical): the launcher activity starts and binds the screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startBindsTheScreen() {
        val server = Feed.serve()
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // The theme grid has three columns.
        assertEquals(3, (recycler.layoutManager as GridLayoutManager).spanCount)
        assertTrue(recycler.adapter is ThemeScreen.ThemeAdapter)
        assertTrue(activity.findViewById<RecyclerView>(R.id.cover).adapter is ScreenshotAdapter)
        assertTrue(activity.findViewById<RecyclerView>(R.id.pager).adapter is ScreenshotAdapter)
        assertTrue(activity.findViewById<View>(R.id.options).hasOnClickListeners())
        // Waits on an empty task queued on loadExecutor behind the load that setup started, so the
        // server stops only after it.
        ThemeScreen.loadExecutor.submit {}.get()
        server.stop(0)
    }
}
