/*
 * Runs the launcher activity in a tall 360dp window with native rendering and waits until every
 * theme tile has its image. It then prints the downloads header and each tile name, and draws the
 * whole window into a PNG. It starts no feed server itself, so the catalogue must come from a feed
 * that is already reachable.
 */
package app.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import simila.green.techrobot.launcher.R

/**
 * The host's part of the README's start command (bash stubs/run serves the feed): starts the launcher activity
 * under Robolectric, waits for the catalogue, prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class Start {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // Child 0 is the header, so tiles start at child 1. The list is rebuilt on each call
        // because children appear as loading goes on.
        val tiles = { (1 until recycler.childCount).map { recycler.getChildAt(it) } }
        // Waiting for every tile's drawable keeps blank images out of the screenshot.
        Feed.waitFor { recycler.childCount > 1 && tiles().all { it.findViewById<ImageView>(R.id.i_image).drawable != null } }
        println("Downloads: " + activity.findViewById<TextView>(R.id.downloads).text)
        tiles().forEach { println("Theme: " + it.findViewById<TextView>(R.id.t_name).text) }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes this draw produce real pixels.
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
