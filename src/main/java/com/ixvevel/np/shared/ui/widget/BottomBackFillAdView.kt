/*
 * Builds a request from this view's id, the slot, and section and content-id extras, then hands it
 * to the manager. When the result is a View, it is attached here through FeatureFlags and the
 * banner is shown; a failure hides the banner.
 */
package com.ixvevel.np.shared.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ixvevel.np.shared.ads.views.helper.FeatureFlags
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.providers.AdRequestBuilder

/** The bottom banner of a screen: hidden until the manager answers with an ad, hidden again on a failure. */
class BottomBackFillAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun loadAd(manager: AdsRequestManager?, section: String?, contentId: String?, slot: Int) {
        // Without a manager, no request is made and the banner hides.
        if (manager == null) {
            visibility = View.GONE
            return
        }
        val builder = AdRequestBuilder(id)
        builder.setSlot(slot)
        // A null section or content id is sent as an empty string.
        builder.addExtras(hashMapOf("Section" to (section ?: ""), "msid" to (contentId ?: "")))
        manager.loadAd(context, builder, object : AdLoadListener {
            override fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any) {
                // A loaded object that is not a View is ignored, leaving the visibility as it was.
                if (adObject !is View) return
                FeatureFlags.attach(adObject, this@BottomBackFillAdView)
                visibility = View.VISIBLE
            }

            override fun onAdFailed(adRequest: AdRequestInfo, errorCode: Int) {
                visibility = View.GONE
            }
        })
    }
}
