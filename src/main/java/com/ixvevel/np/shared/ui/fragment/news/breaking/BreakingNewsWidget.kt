package com.ixvevel.np.shared.ui.fragment.news.breaking

import android.content.Context
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.data.network.request.json.JsonRequest
import app.util.url.ParseUtils
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.news.BreakingNewsItem
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.utils.ItemActions

/**
 * The breaking news over a news list: one row paging through the stories of the breaking-news
 * feed (the master feed's breakingNewsUrl), none while there are none. A tap on a page or its
 * button opens that story.
 */
class BreakingNewsWidget(private val languageId: Int) : BaseWidgetAdapter(R.layout.breaking_news_widget) {
    interface ItemClickListener {
        fun onItemClick(position: Int, item: BreakingNewsItem)
        fun onDetailClick(position: Int, item: BreakingNewsItem)
    }

    private var items: List<BreakingNewsItem> = emptyList()
    private var pagerAdapter: BreakingNewsPagerAdapter? = null
    private var master: MasterFeed? = null
    private var context: Context? = null

    /** The load of the breaking stories, or null when the master feed names no breaking-news feed. */
    fun createRequest(master: MasterFeed?): Request<*>? {
        this.master = master
        val url = master?.breakingNewsUrl ?: return null
        return JsonRequest(BreakingNewsItem.Feed::class.java, url, { _, feed -> setItems(feed.items) }, null)
    }

    fun setItems(items: List<BreakingNewsItem>) {
        this.items = items
        pagerAdapter = BreakingNewsPagerAdapter(languageId, items, clicks)
        notifyDataChanged()
    }

    override fun getWidgetItemCount(): Int = if (items.isEmpty()) 0 else 1

    /** A rebind of the row keeps the page shown; new stories start from the first. */
    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        val pager = holder.findView<ViewPager>(R.id.breaking_pager)
        context = pager.context
        if (pager.adapter !== pagerAdapter) pager.adapter = pagerAdapter
    }

    private val clicks = object : ItemClickListener {
        override fun onItemClick(position: Int, item: BreakingNewsItem) = openStory(item)

        override fun onDetailClick(position: Int, item: BreakingNewsItem) = openStory(item)
    }

    /** Opens the story in the detail pages, as its one page. */
    private fun openStory(item: BreakingNewsItem) {
        val story = StoryItem2(master).apply {
            uid = item.id
            title = item.title
            webUrl = item.webUrl
            link = ParseUtils.buildItemLink(master, item.id, null)
        }
        ItemActions.openAsDetail(context, Bundle(), story)
    }
}
