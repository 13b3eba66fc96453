/*
 * Shows the owning screen's banner layout when an ad arrives and removes it from layout when
 * loading fails; clicks and impressions are ignored.
 */
package app.screens

import android.view.View
import com.startapp.sdk.ads.banner.BannerListener

class BannerAdListener(val owner: ThemeScreen) : BannerListener {

    override fun onFailedToReceiveAd(banner: View) {
        owner.layout.visibility = View.GONE
    }

    override fun onClick(banner: View) {
    }

    override fun onReceiveAd(banner: View) {
        owner.layout.visibility = View.VISIBLE
    }

    override fun onImpression(banner: View) {
    }
}
