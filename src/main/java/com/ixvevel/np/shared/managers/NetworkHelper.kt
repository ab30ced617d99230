package com.ixvevel.np.shared.managers

import android.content.Context
import android.net.ConnectivityManager
import com.ixvevel.np.networking.NetworkStatus

/** The device's network as the app's loading sees it. */
class NetworkHelper private constructor(private val context: Context) {
    /** Pages are fetched ahead only over a connected network (NetworkStatus) that isn't metered. */
    fun isPrefetchEnabled(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return NetworkStatus.getInstance().isConnected && !manager.isActiveNetworkMetered
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): NetworkHelper = NetworkHelper(context!!.applicationContext)
    }
}
