// Stand-in for the StartApp ad SDK's banner: no ad is ever served, so its listener hears onFailedToReceiveAd.
package com.startapp.sdk.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun setBannerListener(listener: BannerListener) {
        listener.onFailedToReceiveAd(this)
    }
}

interface BannerListener {
    fun onReceiveAd(banner: View)
    fun onFailedToReceiveAd(banner: View)
    fun onClick(banner: View)
    fun onImpression(banner: View)
}
