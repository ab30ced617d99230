package com.ixvevel.np.shared.managers

import android.content.Context
import android.net.ConnectivityManager

/** The device's network as the app's loading sees it. */
class NetworkHelper private constructor(private val context: Context) {
    /** Pages are fetched ahead only over a connected network that isn't metered. */
    fun isPrefetchEnabled(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true && !manager.isActiveNetworkMetered
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): NetworkHelper = NetworkHelper(context!!.applicationContext)
    }
}
