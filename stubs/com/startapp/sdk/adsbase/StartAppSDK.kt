// Stand-in for the StartApp ad SDK, which can't be had here: no ad is ever served.
package com.startapp.sdk.adsbase

import android.app.Activity
import android.content.Context
import com.startapp.sdk.ads.splash.SplashHideListener

object StartAppSDK {
    fun init(context: Context, appId: String) {
    }
}

object StartAppAd {
    /** No splash ad is served, so the splash hides at once. */
    fun showSplash(activity: Activity, listener: SplashHideListener) {
        listener.splashHidden()
    }
}
