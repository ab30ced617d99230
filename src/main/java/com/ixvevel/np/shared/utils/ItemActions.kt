package com.ixvevel.np.shared.utils

import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.timesnews.tracking.events.EventTracker

/** What the app does with list items and ads when they are shown or tapped. */
object ItemActions {
    /** An ad came on screen: its impression is recorded. */
    @JvmStatic
    fun handleAdDisplay(manager: AdsRequestManager?, adObject: Any?) {
        adObject ?: return
        Analytics.trackEvent(manager?.getContext(), "Ad", "Impression", adObject.javaClass.simpleName)
    }
}
