package com.ixvevel.np.shared.ui.ads.providers

import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo

/**
 * Each override calls super first. It then forwards to the listener only if the listener is
 * non-null, passing an empty request as the first argument (null to onAdClosed).
 */
class AdEventForwarder(private val listener: AdLoadListener?) : POBInterstitial.POBInterstitialListener() {
    private val request = AdRequestInfo()

    override fun onAdClosed(ad: POBInterstitial) {
        super.onAdClosed(ad)
        listener?.onAdClosed(null)
    }

    override fun onAdFailedToLoad(ad: POBInterstitial, error: POBError) {
        super.onAdFailedToLoad(ad, error)
        listener?.onAdFailed(request, error.errorCode)
    }

    override fun onAdFailedToShow(ad: POBInterstitial, error: POBError) {
        super.onAdFailedToShow(ad, error)
        listener?.onAdFailed(request, error.errorCode)
    }

    override fun onAdExpired(ad: POBInterstitial) {
        super.onAdExpired(ad)
        listener?.onAdClosed(null)
    }

    override fun onAdReceived(ad: POBInterstitial) {
        super.onAdReceived(ad)
        listener?.onAdLoaded(request, ad)
    }
}
