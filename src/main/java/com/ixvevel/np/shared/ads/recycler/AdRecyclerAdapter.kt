/*
 * Base adapter for lists that mix content items with ad items, where an ad item is one whose type
 * is 1. Subclasses supply content holders through createItemHolder and bindItemHolder, while ad
 * rows get their view type, holder and loading from the shared AdRequestHelper. initAds must run
 * before any ad item is shown, since the helper is lateinit and reading it earlier throws.
 * setItems prefetches ads and requests the MREC, and the helper calls back through onAdUpdated to
 * re-request the MREC and refresh rows.
 */
package com.ixvevel.np.shared.ads.recycler

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ads.AdRequestHelper
import com.ixvevel.np.shared.ads.views.helper.FeatureFlags
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdData
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.MrecPlusLayout
import com.ixvevel.np.shared.ui.ads.items.AdLayoutHelper

abstract class AdRecyclerAdapter<T : CategoryHolder>(layoutId: Int, private val pubLang: PubLanguage) :
    BaseAdapterViewHolder<T>(layoutId), AdRequestHelper.AdItemListener {

    /**
     * Index handed to the helper as the MREC target; -1 means none, and requestMrecAd then does
     * nothing.
     */
    private var mrecPosition: Int = -1
    private var adsRequestKey: String? = null
    private lateinit var adRequestHelper: AdRequestHelper

    private fun loadAd(
        holder: RecyclerItems.BaseWidgetViewHolder?,
        context: Context,
        position: Int,
        data: CategoryHolder
    ) {
        adRequestHelper.loadAd(context, holder, position, data)
    }

    /**
     * this.layoutId reads the open property below, not the constructor argument, so the helper
     * gets the ad layout by default.
     */
    private fun createAdRequestHelper(adsRequestManager: AdsRequestManager): AdRequestHelper {
        val adRequestHelper =
            AdRequestHelper(
                adsRequestManager, this.layoutId,
                this
            )
        adRequestHelper.configure(0, true)
        return adRequestHelper
    }

    /**
     * Replaces any earlier helper, so ads loaded through a previous one no longer report to this
     * setup.
     */
    fun initAds(adsRequestManager: AdsRequestManager, adsKey: String?) {
        adRequestHelper = createAdRequestHelper(adsRequestManager)
        adsRequestKey = adsKey
    }

    protected open val layoutId: Int
        protected get() = R.layout.dfp_ad_listview

    override fun onAdEvent(posType: Any?) {}

    /**
     * When the updated row is the MREC target, the MREC is requested again against the current
     * items before that row is redrawn.
     */
    override fun onAdUpdated(position: Int) {
        if (position == mrecPosition) {
            requestMrecAd(getItems())
        }
        notifyItemChanged(position)
    }

    /**
     * Ad rows take their view type from the helper, so ads with different layouts get separate
     * holder pools.
     */
    override fun getViewTypeForItem(position: Int, data: T): Int {
        return if (data.type == 1) {
            adRequestHelper.getAdLayoutType(position, data)
        } else super.getViewTypeForItem(position, data)
    }

    open fun isFullWidthPosition(position: Int): Boolean {
        return false
    }

    final override fun onCreateItemHolder(
        context: Context,
        parent: ViewGroup,
        layoutType: Int,
        position: Int
    ): RecyclerItems.BaseWidgetViewHolder {
        // Full-width positions skip the ad path and get a null item.
        if (isFullWidthPosition(position)) {
            return createItemHolder(context, parent, layoutType, null, position)
        }
        val data = getItem(position) as T
        return if (data.type == 1) {
            val adInfo = adRequestHelper
                .getAdInfo(data)
            // A blocked ad gets an empty base holder, and an ad that has no info or has its own
            // layout gets the helper's holder. Any other ad gets a placeholder holder, which is
            // the MREC-plus variant when layoutType equals MrecPlusLayout.LAYOUT_TYPE.
            if (!adRequestHelper.canShowAd(adInfo)) {
                AdRequestHelper.AdHolderBase(layoutType, context, parent)
            } else if (adInfo == null || adInfo.hasOwnLayout()) {
                adRequestHelper.createAdHolder(context, parent, layoutType, position, data)
            } else {
                val placeHolderId: Int = adRequestHelper.getPlaceholderLayoutId()
                if (layoutType == MrecPlusLayout.LAYOUT_TYPE) {
                    PlusMrecHolder(placeHolderId, context, parent)
                } else {
                    AdHolder(placeHolderId, context, parent)
                }
            }
        } else createItemHolder(context, parent, layoutType, data, position)
    }

    abstract fun createItemHolder(
        context: Context,
        parent: ViewGroup,
        layoutType: Int,
        data: T?,
        position: Int
    ): RecyclerItems.BaseWidgetViewHolder

    open fun bindItemHolder(
        holder: RecyclerItems.BaseWidgetViewHolder,
        position: Int,
        data: T
    ) {}

    /**
     * For ad rows the helper does the binding by loading into this holder, and bindItemHolder is
     * never called for them.
     */
    protected override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: T) {
        if (isFullWidthPosition(position)) {
            bindItemHolder(holder, position, data)
            return
        }
        if (data.type == 1) {
            val context: Context = holder.baseContext
            loadAd(holder, context, position, data)
        } else {
            bindItemHolder(holder, position, data)
        }
    }

    override fun setItems(context: Context?, items: List<T>?) {
        // Ad preparation runs before super.setItems, so it reads the new items from its argument,
        // not through getItem and itemCount, which still see the previous item list.
        prepareAdItems(context, items)
        super.setItems(context, items)
    }

    private fun prepareAdItems(context: Context?, data: List<T>?) {
        if (context == null || data == null || data.isEmpty()) {
            return
        }
        val adEnabled =
            AppConfigHelper.ConfigProvider.getConfig(context).isAdPrefetchEnabled
        // With prefetch enabled, each ad item starts loading with a null holder, before any view
        // exists for it.
        // The items are the new list's, and nothing loads before initAds has run.
        if (adEnabled && this::adRequestHelper.isInitialized) {
            val count: Int = data.size
            for (i in 0 until count) {
                val categoryHolder: CategoryHolder = data[i]
                if (categoryHolder.type == 1) {
                    loadAd(null, context, i, categoryHolder)
                }
            }
        }
        requestMrecAd(data)
    }

    private fun requestMrecAd(data: List<T>?) {
        // Does nothing without a target index, a helper or items.
        if (mrecPosition == -1 || !this::adRequestHelper.isInitialized || data == null || data.isEmpty()) {
            return
        }
        var pos = -1
        var adId: String? = null
        val size = data.size
        // Only the first ad item placed in the "mrec1" slot is used.
        for (i in 0 until size) {
            val item: CategoryHolder = data[i]
            if (item.type == 1) {
                val adSlot = item.getAdSlot()
                if (!TextUtils.isEmpty(adSlot) && adSlot == "mrec1") {
                    pos = i
                    val adInfo = adRequestHelper.getAdInfo(item)
                    if (adInfo != null) {
                        adId = adInfo.getAdUnitId()
                    }
                    break
                }
            }
        }
        // The isEmpty check rules out a null adId, so the !! cannot throw; for example, an "mrec1"
        // item at index 2 with mrecPosition 5 gives loadMrecAd(5, 2, adId).
        if (pos != -1 && !TextUtils.isEmpty(adId)) {
            adRequestHelper
                .loadMrecAd(
                    mrecPosition,
                    pos,
                    adId!!
                )
        }
    }

    /**
     * Takes effect on the next setItems or on an onAdUpdated call for this index.
     */
    fun setMrecPosition(position: Int) {
        mrecPosition = position
    }

    fun getPubLang(): PubLanguage {
        return pubLang
    }

    /**
     * Placeholder holder; showPlaceholder and resetAdViews switch between the placeholder views
     * and the ad container, which is why onAdLoaded resets first.
     */
    open inner class AdHolder(layoutId: Int, context: Context, parent: ViewGroup) :
        RecyclerItems.BaseWidgetViewHolder(layoutId, context, parent),
        AdRequestHelper.AdPlaceholderListener {
        private val parentLayout: ViewGroup?
        private val ad250: View?
        private val adImage: View?

        init {
            parentLayout = findView(R.id.ll_parent) as ViewGroup?
            ad250 = findView(R.id.ad250)
            adImage = findView(R.id.dfp_ad_image)
        }

        override fun showPlaceholder() {
            ViewRecycler.show(ad250)
            ViewRecycler.show(adImage)
            ViewRecycler.hide(parentLayout)
        }

        override fun onAdLoaded(manager: AdsRequestManager?, ad: Any?) {
            resetAdViews()
            if (ad is View) {
                // Throws if the layout has no ll_parent view; ads of any other type are not
                // rendered.
                FeatureFlags.attach(
                    ad,
                    parentLayout!!
                )
            } else if (ad is AdData) {
                AdLayoutHelper.renderAd(
                    parentLayout,
                    manager,
                    ad
                )
            }
        }

        open fun getAdImageView(): View? {
            return adImage
        }

        open fun resetAdViews() {
            ViewRecycler.hide(ad250)
            ViewRecycler.hide(adImage)
            ViewRecycler.show(parentLayout)
        }

        /**
         * While the container is hidden or absent, as when the placeholder is showing, the row
         * gets no decoration spacing.
         */
        public override fun getItemOffsets(out: Rect, layoutManager: RecyclerView.LayoutManager, parentWidth: Int, parentHeight: Int) {
            super.getItemOffsets(out, layoutManager, parentWidth, parentHeight)
            if (parentLayout == null || parentLayout.visibility != View.VISIBLE) {
                out.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * Activates the MREC-plus image on attach and deactivates it on detach, but only while the
     * adapter's screen is visible.
     */
    inner class PlusMrecHolder(layoutId: Int, context: Context, parent: ViewGroup) :
        AdHolder(layoutId, context, parent) {
        init {
            MrecPlusLayout.prepare(getAdImageView())
        }

        override fun onAttached() {
            super.onAttached()
            if (this@AdRecyclerAdapter.isScreenVisible()) {
                MrecPlusLayout.setActive(getAdImageView(), true)
            }
        }

        override fun onDetached() {
            super.onDetached()
            if (this@AdRecyclerAdapter.isScreenVisible()) {
                MrecPlusLayout.setActive(getAdImageView(), false)
            }
        }
    }
}
