/*
 * Gives each screen a fresh AdsRequestManager, built on the application context that the factory
 * holds and set to the unit id from resources.
 */
package com.ixvevel.np.shared.helper

import android.content.Context
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdsRequestManager

/** Makes each screen's AdsRequestManager, with the app's default unit id (R.string.dfpAdUnitId). */
class AdsManagerFactory private constructor(private val context: Context) {

    fun createAdsManager(context: Context?, pubLanguage: PubLanguage?, adInfo: AdInfo2?): AdsRequestManager {
        val manager = AdsRequestManager(this.context, adInfo)
        manager.setAdUnitId(this.context.getString(R.string.dfpAdUnitId))
        return manager
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): AdsManagerFactory = AdsManagerFactory(context!!.applicationContext)
    }
}
