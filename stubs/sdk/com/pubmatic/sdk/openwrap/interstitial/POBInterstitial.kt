// Stand-in for the PubMatic OpenWrap SDK (not the real SDK): an interstitial. loadAd with a unit id
// answers onAdReceived with this object; without one it answers onAdFailedToLoad.
package com.pubmatic.sdk.openwrap.interstitial

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler

class POBInterstitial(
    val context: Context,
    val publisherId: String,
    val profileId: Int,
    val adUnitId: String?,
    val eventHandler: DFPInterstitialEventHandler
) {
    open class POBInterstitialListener {
        open fun onAdClosed(ad: POBInterstitial) {}
        open fun onAdFailedToLoad(ad: POBInterstitial, error: POBError) {}
        open fun onAdFailedToShow(ad: POBInterstitial, error: POBError) {}
        open fun onAdExpired(ad: POBInterstitial) {}
        open fun onAdReceived(ad: POBInterstitial) {}
    }

    private var listener: POBInterstitialListener? = null

    fun setListener(listener: POBInterstitialListener?) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isNullOrEmpty()) listener?.onAdFailedToLoad(this, POBError(1))
            else listener?.onAdReceived(this)
        }
    }

    fun show() {}
}
