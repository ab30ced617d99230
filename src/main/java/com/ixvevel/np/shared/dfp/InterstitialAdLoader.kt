/*
 * Loads one interstitial through the Google Mobile Ads SDK and passes the SDK's result on to the
 * callback given at construction.
 */
package com.ixvevel.np.shared.dfp

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

/** Loads one DFP interstitial and answers the callback. */
class InterstitialAdLoader(private val callback: Callback) {
    interface Callback {
        fun onAdLoaded(interstitialAd: InterstitialAd)
        fun onAdFailedToLoad(errorCode: Int)
    }

    /**
     * Each call starts its own load; the loaded ad or the error code goes to the same callback.
     */
    fun load(context: Context, request: AdRequest, adUnitId: String) {
        InterstitialAd.load(context, adUnitId, request, object : InterstitialAd.LoadCallback {
            override fun onAdLoaded(ad: InterstitialAd) = callback.onAdLoaded(ad)
            override fun onAdFailedToLoad(errorCode: Int) = callback.onAdFailedToLoad(errorCode)
        })
    }
}
