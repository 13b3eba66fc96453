/*
 * Sets up the main theme screen on an activity. It wires a cover flow of screenshots with a
 * full-screen pager overlay, a blurred backdrop, an options button, a banner and a splash ad, and
 * a three-column grid whose first row is a `HeaderHolder`. At the end of setup it starts
 * `loadThemes`. That method runs on a single background thread: it fetches a JSON catalog, falls
 * back to a cached copy, fills the shared `themes` list, `downloadThreshold` and the target
 * package/action, then reports success on the main thread. `ThemeAdapter` reads that companion
 * state directly, so the grid shows whatever the latest completed load posted.
 */
package app.screens

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.util.Utils
import com.bareicon.themes.TouchRecyclerView
import com.bareicon.themes.pager.RecyclerCoverFlow
import com.bareicon.themes.pager.ViewPager2
import com.squareup.picasso.Picasso
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject
import simila.green.techrobot.launcher.R

class ThemeScreen(val activity: Activity) {
    /**
     * Each view is looked up on first access through `activity.findViewById`. The activity's
     * content view must be set before this class is built, because a missing view makes the cast
     * throw.
     */
    val mainView: FrameLayout by Utils.lazily(ViewFinder(this, 2))
    val overView: FrameLayout by Utils.lazily(ViewFinder(this, 3))
    val coverParent: FrameLayout by Utils.lazily(ViewFinder(this, 1))
    private val pager: ViewPager2 by Utils.lazily { activity.findViewById<View>(R.id.pager) as ViewPager2 }
    val coverFlow: RecyclerCoverFlow by Utils.lazily { activity.findViewById<View>(R.id.cover) as RecyclerCoverFlow }
    val recycler: TouchRecyclerView by Utils.lazily { activity.findViewById<View>(R.id.recycler) as TouchRecyclerView }
    private val blurView: ImageView by Utils.lazily { activity.findViewById<View>(R.id.blur_view) as ImageView }
    private val optionsButton: ImageButton by Utils.lazily { activity.findViewById<View>(R.id.options) as ImageButton }
    val layout: FrameLayout by Utils.lazily(ViewFinder(this, 0))
    private val banner: Banner by Utils.lazily { activity.findViewById<View>(R.id.banner) as Banner }
    val adapter: ThemeAdapter by Utils.lazily { ThemeAdapter() }

    /**
     * Set to true at the end of `init`, before `loadThemes` has produced any result.
     */
    var loaded = false
    var scrollOffset = 0

    /**
     * Maps a code to a layout id: 0 layout, 1 cover parent, 2 main view, 3 overlay. Any other code
     * throws `IllegalArgumentException`.
     */
    private class ViewFinder(val consumer: ThemeScreen, val id: Int) : () -> FrameLayout {
        override fun invoke(): FrameLayout {
            return consumer.activity.findViewById<View>(
                when (id) {
                    0 -> R.id.layout
                    1 -> R.id.cover_parent
                    2 -> R.id.main_view
                    3 -> R.id.over_view
                    else -> throw IllegalArgumentException()
                }
            ) as FrameLayout
        }
    }

    init {

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID")
        // The cover is as tall as HeaderHolder's spacer, and scrolling that far fades it out.
        val metrics = activity.resources.displayMetrics
        // The height stays a float for `ParallaxScrollListener`, while the layout params get the
        // truncated int.
        val coverHeight = (metrics.heightPixels - metrics.density * 60) * 0.588235f
        coverParent.layoutParams.height = coverHeight.toInt()
        recycler.layoutManager = GridLayoutManager(activity, 3).apply { spanSizeLookup = HeaderSpanSizeLookup() }
        recycler.adapter = adapter
        recycler.addOnScrollListener(ParallaxScrollListener(this, coverHeight))
        // Tapping cover-flow screenshot N shows the overlay and scrolls the pager to N. Tapping in
        // the pager hides the overlay again.
        coverFlow.adapter = ScreenshotAdapter(true) {
            overView.visibility = View.VISIBLE
            pager.scrollToPosition(it)
        }
        pager.adapter = ScreenshotAdapter(false) { overView.visibility = View.GONE }
        // The blurred backdrop is built from the first entry of `ScreenshotAdapter.PAGE_ASSETS`
        // under `assets/screen`.
        Picasso.with(activity).load("file:///android_asset/screen/${ScreenshotAdapter.PAGE_ASSETS[0]}")
            .transform(BlurTransformation(activity)).into(blurView)
        optionsButton.setOnClickListener(OverflowMenuClickListener(this))
        banner.setBannerListener(BannerAdListener(this))
        StartAppAd.showSplash(activity, SplashHiddenListener(this))
        loaded = true
        loadThemes(activity, ConsentResultCallback(this))
    }

    inner class ThemeAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun getItemCount(): Int {
            // The extra item is the header at position 0, so an empty `themes` list still shows
            // one row.
            return themes.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) 1 else 2
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            if (holder is HeaderHolder) {
                // Integer division truncates the count. For example, 1,500,000 shows "1M+", 25,300
                // shows "25k+" and 500 shows "500+".
                holder.downloadsView.text = downloadThreshold.let {
                    when {
                        it >= 1_000_000 -> "${it / 1_000_000}M+"
                        it >= 1_000 -> "${it / 1_000}k+"
                        else -> "$it+"
                    }
                }
            } else if (holder is AppViewHolder) {
                // Subtracting 1 skips the header, so grid position 1 shows `themes[0]`.
                val themeModel = themes[position - 1]
                holder.title.text = themeModel.name
                val request = Picasso.with(holder.itemView.context).load(themeModel.url)
                // Only the top corners of the thumbnail are rounded.
                request.transform(CornerTransformation(holder.cornerRadius, 0, CornerTransformation.Position.TOP))
                request.into(holder.icon, null)
                holder.itemView.setOnClickListener(MarketClickListener(themeModel))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when {
                // Any view type other than 2 produces a header.
                viewType != 2 -> HeaderHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.list_header, parent, false),
                    this@ThemeScreen
                )
                else -> AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_tile, parent, false))
            }
        }
    }

    companion object Interactions {
        private class RateClickListener(val activity: Activity) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The `market:` URI is tried first. If starting it throws, the web store page for
                // the same package is opened instead.
                try {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
                    )
                } catch (e: Exception) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                        )
                    )
                }
            }
        }

        /**
         * Defaults to 500. `loadThemes` overwrites it from the catalog entry whose package matches
         * this app.
         */
        var downloadThreshold = 500

        /**
         * A single thread runs loads one at a time, in the order they were submitted.
         */
        val loadExecutor = Executors.newSingleThreadExecutor()
        val mainHandler = Handler(Looper.getMainLooper())
        /**
         * This list is only cleared and refilled inside `mainHandler.post`, on the main thread.
         */
        val themes = ArrayList<TileModel>()

        /**
         * Both values are written directly from the loader thread. While `targetPackage` is blank,
         * `HeaderHolder` shows an error dialog instead of launching.
         */
        var targetPackage: String? = ""
        var targetAction: String? = ""

        /**
         * `onDone` always runs on the main thread. It receives true only when parsed catalog JSON
         * contains a `"themes"` array.
         */
        fun loadThemes(context: Context, onDone: (Boolean) -> Unit) {
            val file = File(context.cacheDir, "sampleicons")
            loadExecutor.submit(Runnable {
                var json = if (Utils.isOnline(context)) {
                    try {
                        // The catalog URL comes from the `themes.url` system property, with a
                        // built-in default. Any read failure yields an empty string, which sends
                        // the load down the cache path.
                        URL(System.getProperty("themes.url", "https://203.0.113.42/sample/sampleicons.json")).readBytes()
                            .toString(Charsets.UTF_8)
                    } catch (ignored: Exception) {
                        ""
                    }
                } else ""

                // Without a download the cached copy is used; a fresh download replaces the cache
                val failed: Boolean
                if (json.isEmpty()) {
                    if (file.exists()) {
                        // `failed` is true only when there is no download and the cache file is
                        // missing or unreadable. A failed cache write is ignored and does not
                        // count as a failure.
                        failed = try {
                            json = file.readText()
                            false
                        } catch (ignored: Exception) {
                            true
                        }
                    } else failed = true
                } else {
                    try {
                        file.writeText(json)
                    } catch (ignored: Exception) {
                    }
                    failed = false
                }

                // An empty cache file leaves `json` empty, so `onDone(false)` is posted.
                if (json.isNotEmpty() && !failed) try {
                    val jobj = JSONObject(json)

                    // "public_key" holds Base64 of "<intent action>:<target package>"
                    try {
                        // Splitting happens on every colon, so only a value with exactly one colon
                        // is accepted. Any other shape, or a decode error, leaves the previous
                        // action and package unchanged.
                        val code = String(Base64.decode(jobj.optString("public_key", ""), Base64.DEFAULT))
                            .split(":")

                        if (code.size == 2) {
                            targetAction = code[0]
                            targetPackage = code[1]
                        }
                    } catch (ignored: Exception) {
                    }

                    val array = jobj.optJSONArray("themes")
                    val res = ArrayList<TileModel>()
                    val packageName = context.packageName
                    // True whenever the array exists, even if it is empty or every entry is
                    // filtered out.
                    val hasChildren = array != null

                    if (array != null) {
                        for (i in 0 until array.length()) {
                            val next = array.getJSONObject(i)
                            val item = TileModel(
                                next.optString("title"),
                                next.optString("pack"),
                                next.optString("thumb"),
                                next.optLong("time")
                            )
                            // The entry for this app sets `downloadThreshold` (500 if `dl_count`
                            // is absent) and is never listed. Entries whose package is already
                            // installed are dropped.
                            if (item.packageName == packageName) downloadThreshold = next.optInt("dl_count", 500)
                            else if (!Utils.isPackageInstalled(context, item.packageName)) res.add(item)
                        }

                        if (res.size > 1) Collections.sort(res, ItemComparator())

                        // The list is replaced in one main-thread step, so the adapter never sees
                        // it half-filled. Nothing here notifies the adapter of the change.
                        mainHandler.post {
                            themes.clear()
                            themes.addAll(res)
                        }
                    }

                    // This is posted to the same handler after the list swap, so `onDone` runs
                    // only once `themes` has been replaced.
                    mainHandler.post { onDone(hasChildren) }
                } catch (e: JSONException) {
                    mainHandler.post { onDone(false) }
                } else mainHandler.post { onDone(false) }
            })
        }

        /**
         * The Yes button opens this app's store listing through `RateClickListener`. No simply
         * dismisses the dialog.
         */
        fun showRateDialog(activity: Activity) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.Home_Dialog_Rate_Title).setMessage(R.string.Home_Dialog_Rate_Message)
                .setPositiveButton(R.string.Home_Dialog_Rate_Button_Yes, RateClickListener(activity))
                .setNegativeButton(R.string.Home_Dialog_Rate_Button_No, null)
                .create().show()
        }

    }

    /**
     * One catalog entry, built from its `title`, `pack`, `thumb` URL and `time` fields.
     */
    data class TileModel(
        val name: String,
        val packageName: String,
        val url: String,
        val time: Long
    )
}
