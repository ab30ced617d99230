/*
 * Shows a list of JSON notification items mixed with ad items, split by each item's "type" field.
 * Items typed "ad" go to an AdRequestHelper for their view type, holder creation and loading;
 * every other item gets a NotificationViewHolder showing its message, date, image and share
 * buttons. initAds must run before rows are typed, created or bound, because the helper and
 * publication language are lateinit and read on those paths. The helper reports ad changes through
 * onAdUpdated, and the share buttons pass the row position through their view tags to
 * shareNotification.
 */
package com.ixvevel.np.shared.notification.list

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.url.ParseUtils
import com.ixvevel.np.android.volley.ImageData
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ads.AdRequestHelper
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ads.views.helper.FeatureFlags
import com.ixvevel.np.shared.ui.ads.AdData
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.MrecPlusLayout
import com.ixvevel.np.shared.ui.ads.items.AdLayoutHelper
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.ShareHelper
import com.ixvevel.np.shared.utils.ShareMessage
import com.ixvevel.np.shared.widget.ManagerControlledDownloadImageView
import org.json.JSONObject

class NotificationListAdapter :
    BaseAdapterViewHolder<JSONObject>(R.layout.notification_list_item),
    AdRequestHelper.AdItemListener {

    /**
     * Set only by initAds; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var adRequestHelper: AdRequestHelper
    /**
     * Supplies the headline font language and the language of share messages.
     */
    private lateinit var pubLang: PubLanguage

    /**
     * Ad items take their layout type from the helper, so different ad formats get different view
     * types; all other items use the base default.
     */
    override fun getViewTypeForItem(position: Int, item: JSONObject): Int =
        if ("ad" == item.optString("type")) {
            adRequestHelper.getAdLayoutType(position, item)
        } else super.getViewTypeForItem(position, item)

    /**
     * The cast holds because onCreateItemHolder builds a NotificationViewHolder for every item
     * whose type is not "ad".
     */
    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, item: JSONObject) {
        val type = item.optString("type")
        if ("ad" == type) {
            val context = holder.baseContext
            bindAdHolder(holder, context, item, position)
        } else {
            bindNotificationHolder(holder as NotificationViewHolder, item, position)
        }
    }

    fun initAds(adsRequestManager: AdsRequestManager, pubLang: PubLanguage) {
        adRequestHelper = createAdRequestHelper(adsRequestManager)
        this.pubLang = pubLang
    }

    /**
     * The helper calls this when the ad for a position changes; RecyclerView then rebinds that
     * row, which runs loadAd again.
     */
    override fun onAdUpdated(position: Int) {
        notifyItemChanged(position)
    }

    override fun onAdEvent(o: Any?) {}

    /**
     * The item is read by position at creation time, so the holder kind depends on that item's ad
     * state and not only on viewType.
     */
    override fun onCreateItemHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
        position: Int,
    ): RecyclerItems.BaseWidgetViewHolder {
        val item = getItem(position)
        val isAd = "ad" == item.optString("type")
        val holder: RecyclerItems.BaseWidgetViewHolder
        // An ad that may not be shown gets an empty base holder. An ad with no info yet gets the
        // helper's own holder. An ad with info gets a placeholder layout in an MREC or DFP holder.
        if (isAd) {
            val adInfo = adRequestHelper.getAdInfo(item)
            holder = if (!adRequestHelper.canShowAd(adInfo)) {
                AdRequestHelper.AdHolderBase(viewType, context, parent)
            } else if (adInfo == null || adInfo.isEmpty) {
                adRequestHelper.createAdHolder(context, parent, viewType, position, item)
            } else {
                val placeholderLayoutId = adRequestHelper.getPlaceholderLayoutId()
                if (MrecPlusLayout.LAYOUT_TYPE == viewType) MrecAdViewHolder(
                    placeholderLayoutId,
                    context,
                    parent
                ) else DfpAdViewHolder(placeholderLayoutId, context, parent)
            }
        } else {
            holder =
                NotificationViewHolder(viewType, context, parent, pubLang.languageCode)
        }

        return holder
    }

    private fun bindAdHolder(
        holder: RecyclerItems.BaseWidgetViewHolder,
        context: Context,
        item: JSONObject,
        position: Int,
    ) {
        adRequestHelper.loadAd(context, holder, position, item)
    }

    private fun bindNotificationHolder(holder: NotificationViewHolder, item: JSONObject, position: Int) {
        // optString returns an empty string for a missing "message", so the headline is blank
        // rather than null.
        holder.headlineView?.setText(item.optString("message"))
        val uuid = item.optString("uuid")
        // An empty uuid sends an empty string, which makes bindTextOrHide hide the dateline.
        if (TextUtils.isEmpty(uuid)) {
            bindTextOrHide(holder.datelineView, "")
        } else {
            // A non-empty uuid must parse as a Long; it is then formatted with the pattern "MMM
            // dd, yyyy hh:mm a".
            bindTextOrHide(holder.datelineView, ParseUtils.formatTime("MMM dd, yyyy hh:mm a", uuid.toLong()))
        }

        // "bigPicture" is preferred and "url" is the fallback; if both are empty, the image view
        // is hidden.
        var url = item.optString("bigPicture")
        if (TextUtils.isEmpty(url)) {
            url = item.optString("url")
        }

        if (!TextUtils.isEmpty(url)) {
            holder.imageView?.let { ViewRecycler.show(it) }
            holder.imageView?.loadImage(ImageData(url, 0, 0, null), imageManager().imageLoader)
        } else {
            holder.imageView?.let { ViewRecycler.hide(it) }
        }
        // The share buttons read the item position back from their tags.
        holder.shareButton?.tag = position
        holder.whatsappButton?.tag = position
        // optInt gives 0 when the key is missing, so listPos 0 and a missing listPos both produce
        // "notification=1".
        val screenName = "Notification Center/List/notification=${item.optInt("listPos") + 1}"
        Analytics.trackScreen(holder.baseContext, screenName)
    }

    private fun createAdRequestHelper(manager: AdsRequestManager): AdRequestHelper {
        val adRequestHelper = AdRequestHelper(manager, R.layout.dfp_ad_empty_view_detail_middle, this)
        adRequestHelper.configure(5, true)
        return adRequestHelper
    }

    private open inner class DfpAdViewHolder(viewType: Int, context: Context, parent: ViewGroup) :
        RecyclerItems.BaseWidgetViewHolder(viewType, context, parent), AdRequestHelper.AdPlaceholderListener {
        /**
         * ll_parent holds the rendered ad, while dfpAdParent holds the placeholder; the methods
         * below show one and hide the other.
         */
        private val adContainer: ViewGroup? = findView(R.id.ll_parent) as ViewGroup?
        val adParentView: View? = findView(R.id.dfpAdParent)

        override fun showPlaceholder() {
            ViewRecycler.show(adParentView)
            ViewRecycler.hide(adContainer)
        }

        /**
         * When the ad container is hidden, as it is while the placeholder shows, the row gets zero
         * offsets and adds no spacing.
         */
        override fun getItemOffsets(outRect: Rect, layoutManager: RecyclerView.LayoutManager, position: Int, count: Int) {
            super.getItemOffsets(outRect, layoutManager, position, count)
            if (adContainer?.visibility != View.VISIBLE) {
                outRect.set(0, 0, 0, 0)
            }
        }

        /**
         * Resetting first hides the placeholder. A View result is attached into the container and
         * an AdData result is rendered into it; any other data leaves the container shown but
         * empty.
         */
        override fun onAdLoaded(manager: AdsRequestManager?, data: Any?) {
            resetAdViews()
            if (data is View) {
                ViewRecycler.show(adContainer)
                FeatureFlags.attach(data, adContainer!!)
            } else if (data is AdData) {
                AdLayoutHelper.renderAd(adContainer, manager, data)
            }
        }

        /**
         * Reverses showPlaceholder. It is open so subclasses can add their own reset steps.
         */
        open fun resetAdViews() {
            ViewRecycler.hide(adParentView)
            ViewRecycler.show(adContainer)
        }
    }

    private inner class MrecAdViewHolder(viewType: Int, context: Context, parent: ViewGroup) :
        DfpAdViewHolder(viewType, context, parent) {

        /**
         * The superclass constructor has already looked up adParentView, so prepare receives the
         * found view once per holder.
         */
        init {
            MrecPlusLayout.prepare(adParentView)
        }

        /**
         * The layout is switched active on attach and inactive on detach, and only while the
         * adapter reports the screen as visible.
         */
        override fun onAttached() {
            super.onAttached()
            if (this@NotificationListAdapter.isScreenVisible()) {
                MrecPlusLayout.setActive(adParentView, true)
            }
        }

        override fun onDetached() {
            super.onDetached()
            if (this@NotificationListAdapter.isScreenVisible()) {
                MrecPlusLayout.setActive(adParentView, false)
            }
        }
    }

    /**
     * lang is pubLang.languageCode, passed from onCreateItemHolder.
     */
    private inner class NotificationViewHolder(viewType: Int, context: Context, parent: ViewGroup, lang: Int) :
        RecyclerItems.BaseWidgetViewHolder(viewType, context, parent) {

        val imageView: ManagerControlledDownloadImageView? = findView(R.id.iv_image) as ManagerControlledDownloadImageView?
        val headlineView: LanguageFontTextView?
        val datelineView: LanguageFontTextView?
        val shareButton: View? = findView(R.id.iv_share)
        val whatsappButton: View?

        init {
            headlineView = findView(R.id.tv_headline) as LanguageFontTextView?
            headlineView?.setLanguage(lang)
            datelineView = findView(R.id.tv_dateline) as LanguageFontTextView?
            imageView?.setHeightRatio(0.75f)

            // The visibility of both share buttons follows the config's isNotificationAdsEnabled
            // value.
            val canShowButton = AppConfigHelper.ConfigProvider.getConfig(context).isNotificationAdsEnabled
            whatsappButton = findView(R.id.iv_whatsapp)
            shareButton?.let { ViewRecycler.setVisible(it, canShowButton) }
            whatsappButton?.let { ViewRecycler.setVisible(it, canShowButton) }

            // Listeners are set once per holder, and a recycled holder shares whichever row it
            // currently shows because the position is read from the tag at click time.
            shareButton?.setOnClickListener { v -> shareNotification(v, ShareHelper.ShareTarget.MORE) }
            whatsappButton?.setOnClickListener { v -> shareNotification(v, ShareHelper.ShareTarget.WHATSAPP) }
        }
    }

    /**
     * A tag that is not an Int ends the call without sharing. Any exception thrown while building
     * or sending the share is logged and not rethrown.
     */
    private fun shareNotification(v: View, target: ShareHelper.ShareTarget?) {
        try {
            var position: Int? = null
            if (v.tag is Int) position = v.tag as Int
            if (position == null) return
            val item = getItem(position)
            val headline = item.optString("message")
            val shareUrl = item.optString("su")
            val builder = ShareMessage.ShareBuilder()
                .setHeadline(headline)
                .setType("c")
                .setUrl(shareUrl)
                .setEventLabel("ArticleShare-NotificationCenter")

            val shareBuilder = builder.setPubLanguage(pubLang)
                .setScreenName("Notification Center/List/$headline")
                .setSection("notificationCenter/list")
            // The WhatsApp target goes through shareVia; MORE and null go through the generic
            // share.
            if (target == ShareHelper.ShareTarget.WHATSAPP) {
                ShareHelper.shareVia(v.context, shareBuilder, target)
            } else {
                ShareHelper.share(v.context, shareBuilder)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }

    companion object {

        /**
         * Null or empty text hides the view; otherwise the text is set and the view shown.
         */
        private fun bindTextOrHide(view: LanguageFontTextView?, text: String?) {
            if (!TextUtils.isEmpty(text)) {
                view?.text = text
                ViewRecycler.show(view)
            } else {
                ViewRecycler.hide(view)
            }
        }
    }
}
