/*
 * Gathers slot, unit id, sizes and extras through the AdBuilder setters, then build copies them
 * into a new AdRequestImpl. Sizes come from AdSizeUtils and the section string from the extras.
 */
package com.ixvevel.np.shared.ui.ads.providers

import com.google.android.gms.ads.AdSize
import com.ixvevel.np.shared.ui.ads.AdBuilder
import com.ixvevel.np.shared.ui.ads.AdRequestConfig
import com.ixvevel.np.shared.ui.ads.AdSizeUtils
import com.ixvevel.np.shared.ui.ads.utils.AdUtils

class AdRequestBuilder(private val identifier: Int) : AdBuilder {
    private var slot = 0
    private val extras = HashMap<String, String>()
    private var enabled = false
    private var unitId: String? = null
    private var sizes: Array<AdBuilder.Size>? = null
    private var adSize: AdSize? = null
    override fun getIdentifier(): Int {
        return identifier
    }

    override fun build(): AdRequestConfig {
        val adRequest = AdRequestImpl()
        adRequest.setSlotExtras(slot, extras)
        adRequest.setAdSizes(AdSizeUtils.toAdSizes(sizes, adSize))
        adRequest.setAdUnitId(unitId)
        // Reads the merged extras, so Section, SubSCN and LastSubSCN must arrive through addExtras
        // before build runs.
        adRequest.setSections(AdUtils.buildSectionString(extras))
        return adRequest
    }

    override fun addExtras(values: HashMap<String, String>) {
        // Entries with an empty key or value are dropped, and a later call overwrites keys that an
        // earlier call set.
        extras.putAll(AdUtils.copyNonEmpty(values))
    }

    override fun setSlot(slot: Int) {
        this.slot = slot
    }

    override fun setUnitId(unitId: String) {
        this.unitId = unitId
    }

    override fun setSizes(sizes: Array<AdBuilder.Size>) {
        this.sizes = sizes
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun normalizeExtras(hashMap: HashMap<String, String>): HashMap<String, String> {
        // Returns the same map it was given, unchanged.
        return hashMap
    }
}
