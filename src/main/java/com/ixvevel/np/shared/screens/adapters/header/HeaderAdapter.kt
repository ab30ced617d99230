package com.ixvevel.np.shared.screens.adapters.header

import android.view.View
import android.view.ViewGroup
import com.ixvevel.np.data.model.rootfeed.AdsConfig
import com.ixvevel.np.data.model.analytics.AnalyticsInfo
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ads.views.helper.FeatureFlags
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.providers.AdRequestBuilder

/** The header ad of a list: no row until the ad is in, then one row holding it. */
class HeaderAdapter : BaseWidgetAdapter(R.layout.ctn_dfp_fan_ad) {
    private var adView: View? = null

    /**
     * Asks the manager for the header ad, in the ads config's header unit (else adCode, else the
     * manager's), targeted at the screen's analytics info and the publication language.
     */
    fun loadAd(
        pubLanguage: PubLanguage?, adsConfig: AdsConfig?, languageInfo: String?, adCode: String,
        analytics: AnalyticsInfo, manager: AdsRequestManager?, fromCache: Boolean, enabled: Boolean
    ) {
        if (!enabled || manager == null) return
        val builder = AdRequestBuilder(R.layout.ctn_dfp_fan_ad)
        builder.addExtras(hashMapOf(
            "category" to (analytics.category ?: ""), "screen" to (analytics.screenName ?: ""),
            "template" to (analytics.template ?: ""), "lang" to (languageInfo ?: pubLanguage?.languageCode?.toString() ?: "")
        ))
        val unitId = adsConfig?.headerAdUnit ?: adCode
        if (unitId.isNotEmpty()) builder.setUnitId(unitId)
        manager.setFromCache(fromCache)
        manager.loadAd(manager.context, builder, object : AdLoadListener {
            override fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any) {
                adView = adObject as? View ?: return
                notifyDataChanged()
            }

            override fun onAdFailed(adRequest: AdRequestInfo, errorCode: Int) {}
        })
    }

    override fun getItemCount(): Int = if (adView != null) 1 else 0

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        val ad = adView ?: return
        FeatureFlags.attach(ad, holder.findView<ViewGroup>(R.id.ll_parent) ?: holder.itemView as ViewGroup)
    }
}
