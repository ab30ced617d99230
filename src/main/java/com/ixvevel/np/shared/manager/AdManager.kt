package com.ixvevel.np.shared.manager

import android.content.Context
import com.ixvevel.colombia.android.service.CmManager
import com.ixvevel.colombia.android.service.ItemResponse
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager

/** Loads Colombia ad items for a request and answers the listener with the ItemResponse. */
class AdManager private constructor() {

    /** An empty request; the caller fills in its ad code, content url and section. */
    fun createAdRequest(manager: AdsRequestManager?, count: Int, position: Int): AdRequestInfo = AdRequestInfo()

    fun loadAd(context: Context?, manager: AdsRequestManager?, request: AdRequestInfo, listener: AdLoadListener) {
        CmManager.getInstance().requestAds(request.adCode, object : CmManager.Callback {
            override fun onItemLoaded(response: ItemResponse) = listener.onAdLoaded(request, response)
            override fun onItemFailed(errorCode: Int) = listener.onAdFailed(request, errorCode)
        })
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(context: Context?): AdManager = instance
    }
}
