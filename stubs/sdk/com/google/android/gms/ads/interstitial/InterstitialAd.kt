// Stand-in for the Google Mobile Ads SDK (not the real SDK): an interstitial. A load with a unit id
// answers with a plain placeholder object; without one it fails.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

class InterstitialAd private constructor(val adUnitId: String) {
    interface LoadCallback {
        fun onAdLoaded(ad: InterstitialAd)
        fun onAdFailedToLoad(errorCode: Int)
    }

    fun show(activity: Activity) {}

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String?, request: AdRequest, callback: LoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isNullOrEmpty()) callback.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
                else callback.onAdLoaded(InterstitialAd(adUnitId))
            }
        }
    }
}
