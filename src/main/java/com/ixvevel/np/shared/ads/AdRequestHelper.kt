package com.ixvevel.np.shared.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixvevel.np.data.model.ads.AdType
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ads.views.helper.FeatureFlags
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.MrecPlusLayout
import com.ixvevel.np.shared.ui.ads.providers.AdRequestBuilder
import org.json.JSONObject

/**
 * The ad rows of a list adapter: their view types, holders and loads. An ad item is a
 * CategoryHolder (unit id = adCode) or a JSONObject ("adCode", "slot"). Each row's ad is requested
 * once and kept; when it comes in, the listener is told to redraw the row, whose bind hands the kept
 * ad to its holder.
 */
class AdRequestHelper(
    private val manager: AdsRequestManager,
    private val layoutId: Int,
    private val listener: AdItemListener
) {
    interface AdItemListener {
        fun onAdEvent(posType: Any?)
        fun onAdUpdated(position: Int)
    }

    interface AdPlaceholderListener {
        fun showPlaceholder()
        fun onAdLoaded(m: AdsRequestManager?, ad: Any?)
    }

    /** A row holder without an ad of its own layout. */
    open class AdHolderBase(layoutId: Int, context: Context, parent: ViewGroup) :
        RecyclerItems.BaseWidgetViewHolder(layoutId, context, parent)

    /** The helper's own row: the ad goes straight into its root. */
    private class OwnAdHolder(layoutId: Int, context: Context, parent: ViewGroup) :
        AdHolderBase(layoutId, context, parent), AdPlaceholderListener {
        override fun showPlaceholder() {}

        override fun onAdLoaded(m: AdsRequestManager?, ad: Any?) {
            if (ad is View) FeatureFlags.attach(ad, itemView as ViewGroup)
        }
    }

    /** What an ad item asks for. Colombia (ctn) ads draw their own layout. */
    class AdInfo(private val adUnitId: String?, val slot: String?, val type: Int, val show: Boolean) {
        val isEmpty: Boolean get() = adUnitId.isNullOrEmpty()
        fun hasOwnLayout(): Boolean = type == AdType.CTN
        fun getAdUnitId(): String? = adUnitId
    }

    private var slot = 0
    private var enabled = true
    private val ads = HashMap<Int, Any>()
    private val requested = HashSet<Int>()

    fun configure(slot: Int, enabled: Boolean) {
        this.slot = slot
        this.enabled = enabled
    }

    /** null when the item names no ad unit and no slot: the screen's unit id is used. */
    fun getAdInfo(item: Any): AdInfo? = when (item) {
        is CategoryHolder -> if (item.adCode.isNullOrEmpty() && item.getAdSlot().isNullOrEmpty()) null
            else AdInfo(item.adCode, item.getAdSlot(), AdType.parseType(item.adSection), item.isAdsToBeShown)
        is JSONObject -> if (item.optString("adCode").isEmpty() && item.optString("slot").isEmpty()) null
            else AdInfo(item.optString("adCode"), item.optString("slot"), AdType.parseType(item.optString("adType")), true)
        else -> null
    }

    fun canShowAd(info: AdInfo?): Boolean = enabled && info?.show != false

    /** MREC-plus rows ("mrec_plus" slot) have their own view type. */
    fun getAdLayoutType(position: Int, item: Any): Int =
        if (getAdInfo(item)?.slot == "mrec_plus") MrecPlusLayout.LAYOUT_TYPE else R.layout.ad_row

    fun getPlaceholderLayoutId(): Int = layoutId

    fun createAdHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int, item: Any): RecyclerItems.BaseWidgetViewHolder =
        OwnAdHolder(R.layout.ad_row, context, parent)

    /** Hands the row's kept ad to the holder, or shows its placeholder and requests the ad once. */
    fun loadAd(context: Context, holder: RecyclerItems.BaseWidgetViewHolder?, position: Int, item: Any) {
        val ad = ads[position]
        if (ad != null) {
            (holder as? AdPlaceholderListener)?.onAdLoaded(manager, ad)
            return
        }
        (holder as? AdPlaceholderListener)?.showPlaceholder()
        request(context, position, getAdInfo(item)?.getAdUnitId(), slot, position)
    }

    /** Requests the MREC of the item at dataIndex once; the row at mrecPosition is redrawn with it. */
    fun loadMrecAd(mrecPosition: Int, dataIndex: Int, adUnitId: String) {
        request(manager.context, dataIndex, adUnitId, slot, mrecPosition)
    }

    private fun request(context: Context, key: Int, unitId: String?, slot: Int, row: Int) {
        if (!requested.add(key)) return
        val builder = AdRequestBuilder(layoutId)
        builder.setSlot(slot)
        if (!unitId.isNullOrEmpty()) builder.setUnitId(unitId)
        manager.loadAd(context, builder, object : AdLoadListener {
            override fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any) {
                ads[key] = adObject
                listener.onAdUpdated(row)
            }

            override fun onAdFailed(adRequest: AdRequestInfo, errorCode: Int) {}
        })
    }
}
