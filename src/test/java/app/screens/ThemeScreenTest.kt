/*
 * Robolectric tests for the theme catalogue screen, each run against its own local feed server.
 * Shared static ThemeScreen state outlives any one activity, so it is reset before each test.
 * Helpers start the activity and wait for tiles, fake installed packages and a lost network, and
 * press dialog buttons. The tests cover the catalogue load and its cache, the header and tiles,
 * store, share and apply intents, the cover and pager overlay, and the bitmap transformations.
 */
package app.screens

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import simila.green.techrobot.launcher.R

@RunWith(RobolectricTestRunner::class)
class ThemeScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests read this preferences file to see what the rate and apply flows stored.
     */
    private val prefs = app.getSharedPreferences("adfsdfdslafd", 0)
    /**
     * The public-key test replaces it with a server that serves an edited feed.
     */
    private lateinit var server: HttpServer

    @Before
    fun serve() {
        // Feed.serve also points themes.url at the new port, so every load in this test reaches
        // this server.
        server = Feed.serve()
        ThemeScreen.targetPackage = ""
        ThemeScreen.themes.clear()
        // A loaded feed replaces this value with 12345, so the difference shows that the load ran.
        ThemeScreen.downloadThreshold = 500
    }

    @After
    fun stop() {
        // Lets the load queued on loadExecutor run before the server goes away.
        ThemeScreen.loadExecutor.submit {}.get()
        server.stop(0)
    }

    /**
     * setup() drives create, start, resume and visible, so the layout is measured and ThemeScreen
     * has bound it.
     */
    private fun start(): Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    private fun loaded(): Pair<Activity, RecyclerView> {
        val activity = start()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // Child 0 is the header, so a second child means at least one tile is laid out.
        Feed.waitFor { recycler.childCount > 1 }
        return activity to recycler
    }

    private fun install(packageName: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    /**
     * A null active network makes Utils.isOnline return false.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * Each call takes the next started intent off the queue, so repeated calls see later starts.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the click posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun load(): Boolean {
        var result: Boolean? = null
        // Works on the application context without an activity. The callback receives whether the
        // load succeeded.
        ThemeScreen.loadThemes(app) { result = it }
        Feed.waitFor { result != null }
        return result!!
    }

    @Test
    fun loadReadsTheFeedNewestFirstWithoutInstalledPacks() {
        // Installed packs are left out, so the ocean pack is missing from the expected list.
        install("com.example.theme.ocean")
        loaded()
        assertEquals(listOf("Violet Night", "Autumn Leaves", "Cocoa Wood"), ThemeScreen.themes.map { it.name })
        assertEquals("com.example.launcher.APPLY_THEME", ThemeScreen.targetAction)
        assertEquals("com.example.launcher", ThemeScreen.targetPackage)
        assertEquals(12345, ThemeScreen.downloadThreshold)
        // The fetched feed is written to the cache dir, which the offline test reads back.
        assertTrue(File(app.cacheDir, "sampleicons").readText().contains("Violet Night"))
    }

    @Test
    fun showsTheHeaderAboveTheTiles() {
        val (activity, recycler) = loaded()
        // 12345 downloads show as 12k+.
        assertEquals("12k+", activity.findViewById<TextView>(R.id.downloads).text.toString())
        val tile = recycler.getChildAt(1)
        assertEquals("Violet Night", tile.findViewById<TextView>(R.id.t_name).text.toString())
        // The header spans the grid: the first tile starts right under it, and children 1 to 3
        // share one row of three columns.
        assertEquals(recycler.getChildAt(0).bottom, tile.top)
        assertEquals(tile.top, recycler.getChildAt(3).top)
        // Lets the tile image load finish inside this test.
        Feed.waitFor { tile.findViewById<ImageView>(R.id.i_image).drawable != null }
    }

    @Test
    fun tileOpensItsStorePage() {
        val (activity, recycler) = loaded()
        recycler.getChildAt(1).performClick()
        assertEquals("market://details?id=com.example.theme.violet", started(activity).dataString)
    }

    @Test
    fun rateDialogShowsAfterTheFirstLoadAndOpensTheStorePage() {
        val (activity) = loaded()
        // The rate dialog appears by itself after the first load and stores SMILLIS.
        assertEquals(activity.getString(R.string.Home_Dialog_Rate_Title), shadowOf(dialog()).title)
        assertTrue(prefs.contains("SMILLIS"))
        dialog().dismiss()
        activity.findViewById<View>(R.id.rate).performClick()
        // The rate button opens the same dialog, and its positive button opens the app's own store
        // page.
        yes()
        assertEquals("market://details?id=simila.green.techrobot.launcher", started(activity).dataString)
    }

    @Test
    fun shareSendsTheStoreLink() {
        val (activity) = loaded()
        val share = activity.findViewById<TextView>(R.id.share)
        // Index 1 is the top drawable.
        assertTrue(share.compoundDrawablesRelative[1] is MirrorLayerDrawable)
        share.performClick()
        // Share goes through a chooser, so the text sits in the chooser's EXTRA_INTENT.
        val text = started(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(text!!.contains("https://play.google.com/store/apps/details?id=simila.green.techrobot.launcher"))
    }

    @Test
    fun applyStartsTheInstalledTargetLauncher() {
        install("com.example.launcher")
        val (activity) = loaded()
        activity.findViewById<View>(R.id.btn).performClick()
        val intent = started(activity)
        assertEquals("com.example.launcher.APPLY_THEME", intent.action)
        assertEquals("com.example.launcher", intent.`package`)
        // The target launcher is told which package holds the theme.
        assertEquals(app.packageName, intent.getStringExtra("package"))
        // Applying stores AMILLIS, sets RCOUNT to 0 and finishes the activity.
        assertTrue(prefs.contains("AMILLIS"))
        assertEquals(0, prefs.getInt("RCOUNT", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun coverTapShowsThePagerThereAndPagerTapHidesIt() {
        val (activity) = loaded()
        val overView = activity.findViewById<View>(R.id.over_view)
        val pager = activity.findViewById<RecyclerView>(R.id.pager)
        // Tapping cover item 1 opens the overlay with the pager showing the same item.
        activity.findViewById<RecyclerView>(R.id.cover).getChildAt(1).performClick()
        assertEquals(View.VISIBLE, overView.visibility)
        Feed.waitFor { pager.childCount > 0 }
        assertEquals(1, (pager.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        pager.getChildAt(0).performClick()
        assertEquals(View.GONE, overView.visibility)
        // Closing the overlay leaves a drawable in blur_view.
        Feed.waitFor { activity.findViewById<ImageView>(R.id.blur_view).drawable != null }
    }

    @Test
    fun privacyItemOpensThePolicy() {
        val (activity) = loaded()
        activity.findViewById<View>(R.id.options).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Item id 3 is the privacy entry.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(3))
        assertEquals("https://privacy-policy.example/", started(activity).dataString)
    }

    @Test
    fun scrollingMovesAndFadesTheCover() {
        val (activity, recycler) = loaded()
        // Scrolling the list 40px moves the cover up 28px, 0.7 of the scroll, and starts fading
        // it.
        recycler.scrollBy(0, 40)
        val cover = activity.findViewById<View>(R.id.cover_parent)
        assertEquals(-28f, cover.translationY, 0.01f)
        assertTrue(cover.alpha < 1f)
    }

    @Test
    fun bannerContainerHidesWithoutAnAdAndShowsWithOne() {
        val (activity) = loaded()
        val layout = activity.findViewById<View>(R.id.layout)
        // The banner reports no ad, so its container starts hidden. A received ad shows the
        // container.
        assertEquals(View.GONE, layout.visibility)
        BannerAdListener(ThemeScreen(activity)).onReceiveAd(layout)
        assertEquals(View.VISIBLE, layout.visibility)
    }

    @Test
    fun mainViewFadesInWhenTheSplashHides() {
        val controller = Robolectric.buildActivity(LauncherActivity::class.java).create()
        val main = controller.get().findViewById<View>(R.id.main_view)
        // Before start, main_view is fully transparent. It reaches alpha 1 only after the splash
        // hides.
        assertEquals(0f, main.alpha)
        controller.start().resume().visible()
        Feed.waitFor { main.alpha == 1f }
    }

    @Test
    fun loadFallsBackToTheCacheOffline() {
        assertTrue(load())
        ThemeScreen.themes.clear()
        ThemeScreen.loadThemes(app) {}
        // Waits for the background part of the load. Its result is still queued for the main
        // thread.
        ThemeScreen.loadExecutor.submit {}.get()
        // The list the adapter reads changes on the main thread only
        assertEquals(0, ThemeScreen.themes.size)
        // Posts the loaded themes into the list.
        shadowOf(Looper.getMainLooper()).idle()
        offline()
        ThemeScreen.themes.clear()
        assertTrue(load())
        // Nothing is installed here, so all four feed themes come back from the cache, against
        // three in the first test where one pack is installed.
        assertEquals(4, ThemeScreen.themes.size)
        File(app.cacheDir, "sampleicons").writeText("{\"themes\": [")
        // A truncated cache fails to parse, and the load reports false.
        assertEquals(false, load())
        File(app.cacheDir, "sampleicons").delete()
        // With no network and no cache, the load reports false again.
        assertEquals(false, load())
    }

    @Test
    fun publicKeyThatDoesNotSplitInTwoLeavesTheTarget() {
        server.stop(0)
        // "YTpiOmM=" is Base64 for "a:b:c"
        server = Feed.serve { it.replace(Regex("\"public_key\": \"[^\"]*\""), "\"public_key\": \"YTpiOmM=\"") }
        ThemeScreen.targetPackage = "kept"
        assertTrue(load())
        assertEquals("kept", ThemeScreen.targetPackage)
    }

    @Test
    fun downloadsShowInUnits() {
        val (activity, recycler) = loaded()
        val header = recycler.getChildViewHolder(recycler.getChildAt(0)) as HeaderHolder
        // The header truncates: 999 shows as 999+, 12345 as 12k+, and 3,000,000 as 3M+.
        for ((count, text) in listOf(999 to "999+", 12_345 to "12k+", 3_000_000 to "3M+")) {
            ThemeScreen.downloadThreshold = count
            (recycler.adapter as ThemeScreen.ThemeAdapter).onBindViewHolder(header, 0)
            assertEquals(text, header.downloadsView.text.toString())
        }
    }

    @Test
    fun comparatorPutsNewestFirst() {
        val tile = { time: Long -> ThemeScreen.TileModel("", "", "", time) }
        // The later time compares lower, so sorting puts it first.
        assertTrue(ItemComparator().compare(tile(2), tile(1)) < 0)
        assertEquals(0, ItemComparator().compare(tile(1), tile(1)))
    }

    @Test
    fun applyWithoutTargetExplainsOnlineAndRetriesOffline() {
        val (activity) = loaded()
        // Clearing the target after the load acts like a feed that set none.
        ThemeScreen.targetPackage = ""
        activity.findViewById<View>(R.id.btn).performClick()
        // Online, a missing target only shows an explanation.
        assertEquals(activity.getString(R.string.Home_Dialog_Error_Message2), shadowOf(dialog()).message)
        offline()
        activity.findViewById<View>(R.id.btn).performClick()
        // Offline, the dialog offers a retry. Its positive button loads again and restores the
        // target from the cache.
        assertEquals(activity.getString(R.string.Home_Dialog_Error_Message), shadowOf(dialog()).message)
        yes()
        Feed.waitFor { ThemeScreen.targetPackage == "com.example.launcher" }
    }

    @Test
    fun applyWithTheLauncherMissingOffersItsStorePage() {
        val (activity) = loaded()
        activity.findViewById<View>(R.id.btn).performClick()
        // The feed's target launcher is not installed, so apply offers its store page.
        assertEquals(activity.getString(R.string.Home_Dialog_Error2_Message), shadowOf(dialog()).message)
        yes()
        assertEquals("market://details?id=com.example.launcher", started(activity).dataString)
    }

    @Test
    fun storePagesFallBackToHttpsWithoutAMarket() {
        val browser = ComponentName("browser", "browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        // Only a browser handling https is registered. With checkActivities on, an unresolved
        // intent throws, so the market URI fails and the https fallback is used.
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        shadowOf(app).checkActivities(true)
        val (activity, recycler) = loaded()
        recycler.getChildAt(1).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.theme.violet", started(activity).dataString)
        // The rate dialog from the first load takes the same fallback.
        yes()
        assertEquals("https://play.google.com/store/apps/details?id=simila.green.techrobot.launcher", started(activity).dataString)
    }

    @Test
    fun blurSamplesTheSourceDown() {
        val source = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)
        val blurred = BlurTransformation(app).transform(source)
        // Blur halves each side, so 100x80 becomes 50x40, and the source is recycled.
        assertEquals(50, blurred.width)
        assertEquals(40, blurred.height)
        assertTrue(source.isRecycled)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun transformationsLeaveTheirCornersTransparent() {
        val opaque = { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) } }
        val top = CornerTransformation(6, 0, CornerTransformation.Position.TOP).transform(opaque())
        // With radius 6 the top-left pixel falls outside the arc and is transparent. The
        // bottom-left corner is opaque because the lower corners are drawn square.
        assertEquals(listOf(0, 255, 255), listOf(top.getPixel(0, 0), top.getPixel(0, 39), top.getPixel(20, 20)).map(Color::alpha))
        val round = RoundTransformation(app).transform(opaque())
        // Round corners on every side leave the bottom-left pixel transparent too.
        assertEquals(listOf(0, 255), listOf(round.getPixel(0, 39), round.getPixel(20, 20)).map(Color::alpha))
    }
}
