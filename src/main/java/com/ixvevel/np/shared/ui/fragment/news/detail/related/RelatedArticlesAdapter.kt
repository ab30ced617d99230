/*
 * Lists an article's related stories with the news list's rows. After the base binds each row, the
 * position is reported to the listener through onAdapterInteraction, so the page hears about rows
 * as they appear.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.related

import androidx.fragment.app.FragmentManager
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screen.adapter.NewsListAdapter
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailActionListener

/** The related articles under an article, one story row each; a tap opens them in a new pager. */
class RelatedArticlesAdapter(
    private val adManager: AdsRequestManager?,
    private val listener: DetailActionListener?,
    private val fragmentManager: FragmentManager,
    private val adSectionName: String?,
    private val lang: PubLanguage?,
    adapterId: Int
) : NewsListAdapter() {
    private var screenPath: String? = null
    private var adsAllowed = false

    init {
        // The id is fixed once at construction.
        setAdapterId(adapterId)
    }

    fun setScreenPath(screenPath: String?) {
        this.screenPath = screenPath
    }

    /**
     * Stores adsAllowed and replaces all rows with items, passing no context; a null list is
     * passed through as it is.
     */
    fun setData(master: MasterFeed?, items: List<CategoryHolder>?, adsAllowed: Boolean) {
        this.adsAllowed = adsAllowed
        setItems(null, items)
    }

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: CategoryHolder) {
        super.bindItem(holder, position, data)
        // Reported on every bind, so scrolling back to a row reports its position again.
        listener?.onAdapterInteraction(this, position)
    }
}
