package com.ixvevel.np.shared.ui.ads.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ads.views.helper.FeatureFlags
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.base.StickyAdTarget
import com.ixvevel.np.shared.ui.ads.providers.AdRequestBuilder

/**
 * One ad row of a list, drawn from [layoutId]: it asks the manager for an ad and shows its row once
 * the ad is in (a header keeps its row from the start). With a sticky view set, the ad goes to the
 * sticky view instead. A request waits until shouldRequestAd() holds, at the latest until the item
 * becomes visible to the user; after one request, the next needs setLoaded(false).
 */
open class AdItem(private val layoutId: Int, private val requestManager: AdsRequestManager?) :
    BaseWidgetAdapter(layoutId) {
    private var adView: View? = null
    private var loaded = false
    private var autoLoad = true
    private var active = true
    private var headerMode = false
    private var pubLang: PubLanguage? = null
    private var stickyAdView: StickyAdTarget? = null
    private var pending: (() -> Unit)? = null

    /** The row's view type, or 0 while there is no row. */
    open fun getViewType(): Int = if (adView != null || headerMode) layoutId else 0

    open fun shouldRequestAd(): Boolean = requestManager != null && active && !loaded

    /** Becoming visible sends the waiting request when autoLoad is on. */
    open fun setVisibleToUser(visible: Boolean) {
        if (visible && autoLoad) sendIfAllowed()
    }

    /** A page's banner: refresh asks anew even when an ad was already requested. */
    fun loadAd(context: Context?, pubLang: PubLanguage?, adId: String?, refresh: Boolean) {
        if (context == null) return
        if (refresh) setLoaded(false)
        loadAd(context, pubLang, adId, null as String?)
    }

    fun loadAd(context: Context, pubLang: PubLanguage?, adId: String?, slot: String?) {
        loadAd(context, pubLang, adId, 0, hashMapOf("slot" to (slot ?: "")))
    }

    protected fun loadAd(context: Context, pubLang: PubLanguage?, adId: String?, slot: Int, extras: HashMap<String, String>?) {
        if (pubLang != null) this.pubLang = pubLang
        pending = {
            val builder = AdRequestBuilder(layoutId)
            builder.setSlot(slot)
            builder.addExtras(extras ?: HashMap())
            this.pubLang?.let { builder.addExtras(hashMapOf("lang" to it.languageCode.toString())) }
            if (!adId.isNullOrEmpty()) builder.setUnitId(adId)
            requestManager!!.loadAd(context, builder, object : AdLoadListener {
                override fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any) {
                    if (adObject is View) showAd(adObject)
                }

                override fun onAdFailed(adRequest: AdRequestInfo, errorCode: Int) {}
            })
        }
        sendIfAllowed()
    }

    private fun sendIfAllowed() {
        val request = pending ?: return
        if (!shouldRequestAd()) return
        pending = null
        loaded = true
        request()
    }

    private fun showAd(ad: View) {
        val sticky = stickyAdView
        if (sticky != null) {
            sticky.attachAdView(ad)
            return
        }
        adView = ad
        notifyDataChanged()
    }

    override fun getItemCount(): Int = if (getViewType() != 0) 1 else 0

    override fun getItemViewType(position: Int): Int = getViewType()

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        val ad = adView ?: return
        val container = holder.findView<ViewGroup>(R.id.ll_parent) ?: holder.itemView as ViewGroup
        FeatureFlags.attach(ad, container)
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setAutoLoad(autoLoad: Boolean) {
        this.autoLoad = autoLoad
    }

    /** While inactive, no request is sent. */
    fun setActive(active: Boolean) {
        this.active = active
        if (active) sendIfAllowed()
    }

    /** A header keeps its row from the start, so the list does not move when the ad comes in. */
    fun setHeaderMode(headerMode: Boolean) {
        this.headerMode = headerMode
        notifyDataChanged()
    }

    fun setPubLanguage(pubLang: PubLanguage?) {
        this.pubLang = pubLang
    }

    fun setStickyAdView(stickyAdView: StickyAdTarget?) {
        this.stickyAdView = stickyAdView
    }
}
