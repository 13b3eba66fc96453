/*
 * When the splash ad hides, fades the owner's main view to full opacity over 400 ms.
 */
package app.screens

import com.startapp.sdk.ads.splash.SplashHideListener

class SplashHiddenListener(val owner: ThemeScreen) : SplashHideListener {

    override fun splashHidden() {
        owner.mainView.animate().alpha(1.0f).setDuration(400).start()
    }
}
