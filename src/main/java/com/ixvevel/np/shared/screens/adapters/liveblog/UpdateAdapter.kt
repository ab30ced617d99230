/*
 * Splits a live blog page into runs of updates and ad rows, each a child adapter of this group in
 * page order. Ads are made while the page is read, so setListener must come before setFeedPage for
 * them to load. setVisibleState passes the page's visibility to every ad row. While binding,
 * update rows report to the listener the highest count of updates reached.
 */
package com.ixvevel.np.shared.screens.adapters.liveblog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.ixvevel.np.data.model.feed2.FeedItem
import com.ixvevel.np.data.model.feed2.FeedPage
import com.ixvevel.np.data.model.feed2.ItemType
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screens.adapters.liveblog.HeaderAdapter.Companion.bindText
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.items.AdItem
import com.ixvevel.np.shared.ui.fragment.news.detail.article.ArticleViewListener
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView

/**
 * The live blog's updates, newest first as the page lists them, with an ad row at each ad place of
 * the page. It tells the listener how many updates the reader has scrolled into view.
 */
class UpdateAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    sectionName: String?,
    private val pubLanguage: PubLanguage,
    private val adsRequestManager: AdsRequestManager?
) : AdapterGroup() {
    private var listener: ArticleViewListener? = null
    private val adItems = ArrayList<AdItem>()
    private var visible = false
    /**
     * Highest update count already reported; it is reset with each page so counting starts again
     * from zero.
     */
    private var updatesSeen = 0

    fun setListener(listener: ArticleViewListener?) {
        this.listener = listener
    }

    fun setFeedPage(page: FeedPage) {
        // Removes children from the front until none is left, so no run or ad of an earlier page
        // stays.
        while (adapterCount > 0) removeAdapter(getAdapter(0))
        adItems.clear()
        updatesSeen = 0
        var run = ArrayList<FeedItem>()
        for (item in page.items) {
            // Non-ad items gather in the current run; an AD item closes it and adds an ad row in
            // its place, the item itself never drawn. Example: U1 U2 AD U3 AD gives Updates[U1,
            // U2], ad, Updates[U3], ad.
            if (item.itemType != ItemType.AD) {
                run.add(item)
                continue
            }
            if (run.isNotEmpty()) addAdapter(Updates(run))
            // A fresh list is needed because the Updates just added keeps the old one as its
            // items.
            run = ArrayList()
            addAdapter(createAd())
        }
        // Updates after the last ad would be lost without this.
        if (run.isNotEmpty()) addAdapter(Updates(run))
    }

    private fun createAd(): AdItem {
        val ad = AdItem(R.layout.detail_ad_dfp_middle, adsRequestManager)
        adItems.add(ad)
        val host = listener
        // Loads only when a listener is set and says ads are shown. The slot counts ads from 1 in
        // page order, so the second ad is "liveblog_2".
        if (host != null && host.isAdShown) ad.loadAd(context, pubLanguage, host.adSectionId, "liveblog_" + adItems.size)
        // New ads take the current visibility, so one made while the page is hidden waits.
        ad.setVisibleToUser(visible)
        return ad
    }

    /** 1 while the page is shown, 0 when hidden; ad rows wait for the page to be shown. */
    fun setVisibleState(state: Int) {
        // Any state other than 1 counts as hidden.
        visible = state == 1
        adItems.forEach { it.setVisibleToUser(visible) }
    }

    private inner class Updates(private val items: List<FeedItem>) : BaseWidgetAdapter(R.layout.liveblog_update) {
        override fun getItemCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
            val item = items[position]
            bindText(holder.findView(R.id.tv_time), item.timestamp)
            holder.findView<LanguageFontTextView>(R.id.tv_title).apply {
                setLanguage(pubLanguage.languageCode)
                bindText(this, item.title)
            }
            bindText(holder.findView(R.id.tv_summary), item.summary)
            // Count is position in this run, plus 1, plus the updates of earlier runs. Example:
            // runs of 2 and 3 with an ad between; position 1 of the second run gives 1 + 1 + 2 =
            // 4.
            val seen = position + 1 + updatesBefore(this)
            // Only a higher count is reported, so scrolling back up or rebinding earlier rows
            // sends nothing.
            if (seen > updatesSeen) {
                updatesSeen = seen
                listener?.onScrollCount(seen)
            }
        }
    }

    /**
     * Finds this run by identity and sums the item counts of the update runs before it, skipping
     * ad rows.
     */
    private fun updatesBefore(part: Updates): Int =
        adapters.takeWhile { it !== part }.filterIsInstance<Updates>().sumOf { it.itemCount }
}
