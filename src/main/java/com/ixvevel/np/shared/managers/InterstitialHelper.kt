package com.ixvevel.np.shared.managers

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.dfp.InterstitialAdLoader

/** Shows a DFP interstitial over the activity it was asked from. */
class InterstitialHelper private constructor(private val activity: Activity?) {

    /** Loads the interstitial of R.string.interstitialAdUnitId and shows it once it is loaded. */
    fun showInterstitial() {
        val activity = activity ?: return
        InterstitialAdLoader(object : InterstitialAdLoader.Callback {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                if (!activity.isFinishing) interstitialAd.show(activity)
            }

            override fun onAdFailedToLoad(errorCode: Int) {}
        }).load(activity, AdRequest.Builder().build(), activity.getString(R.string.interstitialAdUnitId))
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): InterstitialHelper = InterstitialHelper(context as? Activity)
    }
}
