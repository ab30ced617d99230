// Stand-in for the Colombia ad service (not the real service): loads ad items for an ad code. A
// request with an ad code answers with one plain placeholder item; without one it fails.
package com.ixvevel.colombia.android.service

import android.os.Handler
import android.os.Looper

class CmItem(val title: String)

class ItemResponse(val organicItems: List<CmItem>, val paidItems: List<CmItem>)

class CmManager private constructor() {
    interface Callback {
        fun onItemLoaded(response: ItemResponse)
        fun onItemFailed(errorCode: Int)
    }

    fun requestAds(adCode: String?, callback: Callback) {
        Handler(Looper.getMainLooper()).post {
            if (adCode.isNullOrEmpty()) callback.onItemFailed(1)
            else callback.onItemLoaded(ItemResponse(listOf(CmItem("Ad")), emptyList()))
        }
    }

    fun performClick(item: CmItem) {}

    companion object {
        private val instance = CmManager()

        @JvmStatic
        fun getInstance(): CmManager = instance
    }
}
