/*
 * Checks whether the device is connected, using the system's ConnectivityManager.
 */
package org.schabi.newpipe.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** True when there is an active, connected network. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which isn't equal to true, so the result is
        // false.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
