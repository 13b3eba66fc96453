/*
 * Small context helpers: a lazy wrapper, a connectivity check on the active network, and an
 * installed-package check that treats a failed lookup as not installed.
 */
package app.core.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager

object Utils {

    fun <T> lazily(initializer: () -> T): Lazy<T> = lazy(initializer)

    @Suppress("DEPRECATION")
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
