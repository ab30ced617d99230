package com.ixvevel.np.shared.ui.ads.items

import android.content.Context
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.ads.AdsRequestManager

/** A section list's header ad: one row asking the manager for the section's ad in the given slot. */
class AdsSectionAdapter(requestManager: AdsRequestManager?) : AdItem(R.layout.ctn_dfp_fan_ad, requestManager) {

    /** With [reload], a request is sent again even when one was sent before. */
    fun loadAds(context: Context, adId: String?, sectionName: String?, slot: Int, extras: HashMap<String, String>?, reload: Boolean) {
        if (reload) setLoaded(false)
        val all = HashMap(extras ?: HashMap())
        if (!sectionName.isNullOrEmpty()) all["Section"] = sectionName
        loadAd(context, null, adId, slot, all)
    }
}
