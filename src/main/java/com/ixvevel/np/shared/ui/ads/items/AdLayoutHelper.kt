package com.ixvevel.np.shared.ui.ads.items

import android.view.ViewGroup
import android.widget.TextView
import com.ixvevel.np.shared.ui.ads.AdData
import com.ixvevel.np.shared.ui.ads.AdsRequestManager

object AdLayoutHelper {
    /** Draws a native ad's title in the container, in place of what it held. */
    @JvmStatic
    fun renderAd(container: ViewGroup?, manager: AdsRequestManager?, ad: AdData) {
        container ?: return
        container.removeAllViews()
        container.addView(TextView(container.context).apply { text = ad.title })
    }
}
