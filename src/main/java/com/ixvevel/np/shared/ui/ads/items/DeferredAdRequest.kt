/*
 * Holds an ad item back until it is visible and marked loaded: requests wait on visibility, and
 * the view type stays 0 until markLoaded runs.
 */
package com.ixvevel.np.shared.ui.ads.items

import com.ixvevel.np.shared.ui.ads.AdsRequestManager

class DeferredAdRequest(identifier: Int, requestManager: AdsRequestManager) :
    AdItem(identifier, requestManager) {
    private var shown = false
    private var ready = false

    fun markLoaded() {
        // ready is never reset, so notifyDataChanged fires at most once per instance.
        if (ready) return
        ready = true
        notifyDataChanged()
    }

    // no view type until the ad has been marked as loaded
    override fun getViewType(): Int {
        return if (ready) super.getViewType() else 0
    }

    override fun shouldRequestAd(): Boolean {
        // Needs both the latest visibility and the base rule.
        return shown && super.shouldRequestAd()
    }

    override fun setVisibleToUser(visible: Boolean) {
        shown = visible
        super.setVisibleToUser(visible)
    }
}
