// Stand-in for the StartApp ad SDK's splash listener.
package com.startapp.sdk.ads.splash

interface SplashHideListener {
    fun splashHidden()
}
