package com.ixvevel.np.shared.ui.ads

import com.google.android.gms.ads.AdSize

/** A built ad request: what the manager reads to send it. */
interface AdRequestConfig {
    fun getSlot(): Int
    fun getExtras(): HashMap<String, String>
    fun getAdSizes(): Array<AdSize>
    fun getAdUnitId(): String?
}
