package com.ixvevel.np.shared.ads.views.helper

import android.view.View
import android.view.ViewGroup

object FeatureFlags {
    /** Moves a loaded ad view into the container, in place of what the container held. */
    @JvmStatic
    fun attach(ad: View, container: ViewGroup) {
        (ad.parent as? ViewGroup)?.removeView(ad)
        container.removeAllViews()
        container.addView(ad)
    }
}
