/*
 * Shows a two-column grid of web story feed items, mixed with ad entries, and loads its pages
 * through JSON requests built from a page URL plus a page number. onCreate builds pagePath from
 * the "screenPath" argument and the section id, and the adapter title, tap handling and analytics
 * all reuse it. Tapping a Section opens it only once until onResume clears its opened flag.
 * Tapping a story gathers every StoryItem2 across the item groups and opens a story list at the
 * tapped one. Each response is tracked for analytics, success before the base handling and error
 * after it.
 */
package com.ixvevel.np.shared.ui.section

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseFragment
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.analytics.AnalyticsTracker
import com.ixvevel.np.shared.managers.UrlBuilder
import com.ixvevel.np.shared.ads.recycler.BaseNewsListFragment
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.ItemActions
import com.timesnews.tracking.events.EventTracker
import app.data.network.request.json.JsonRequest

class WebStoryListFragment : BaseNewsListFragment() {
    private var pagePath: String? = null
    private var openedSection: Section? = null

    /**
     * Section id priority: a non-null section's nameEng wins, then this.sectionId if non-empty,
     * then defaultSectionId; an empty screenPath becomes "Home". Example: screenPath "News",
     * section nameEng "sports" gives "News/sports". createAdapter and logScreenViewed read
     * pagePath, so it stays null for them if they run before onCreate.
     */
    private fun initScreenPath() {
        val args = arguments
        val screenPath = args?.getString("screenPath")

        var sectionId = if (!TextUtils.isEmpty(this.sectionId)) this.sectionId else defaultSectionId
        val section = this.section
        if (section != null) {
            sectionId = section.nameEng
        }
        this.pagePath = (if (!TextUtils.isEmpty(screenPath)) screenPath else "Home") + "/" + sectionId
        updateState(7)
    }

    /**
     * Walks the groups in order and keeps only StoryItem2 entries, so ads and sections drop out
     * and indexes count stories only, not adapter positions.
     */
    private fun collectStoryItems(): List<StoryItem2> {
        val storyItems = ArrayList<StoryItem2>()
        for (ig in itemGroups) {
            for (i in ig) {
                if (i is StoryItem2) {
                    storyItems.add(i)
                }
            }
        }
        return storyItems
    }

    /**
     * The grid has two columns, and the fragment's spanSizeProvider decides how many of them each
     * item takes.
     */
    private inner class WebStoryListHolder(view: View, recyclerViewId: Int) : BaseNewsListFragment.BaseNewsListHolder(view, recyclerViewId) {

        override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
            val gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            gridLayoutManager.spanSizeLookup = this@WebStoryListFragment.spanSizeProvider.createSpanSizeLookup(gridLayoutManager.spanCount)
            return gridLayoutManager
        }

    }


    /**
     * createModel marks every parsed response as the first page and attaches the fragment's
     * request context, whatever page was asked for.
     */
    internal class WebStoryListRequest(url: String?, private val fragment: WebStoryListFragment, clazz: Class<FeedResponse>, listener: Response.Listener<FeedResponse>) : JsonRequest<FeedResponse>(clazz, url, listener, fragment) {
        override fun createModel(): FeedResponse {
            val response = super.createModel()
            response.requestContext = fragment.requestContext()
            response.firstPage = true
            return response
        }
    }

    /**
     * Page 1 keeps the URL as given and later pages add curpg, so pg = 3 appends "curpg=3" before
     * UrlBuilder finishes the URL.
     */
    protected override fun createRequest(pg: Int, pageUrl: Uri): Request<*> {
        val builder = pageUrl.buildUpon()
        if (pg > 1) {
            builder.appendQueryParameter("curpg", pg.toString())
        }
        val url = UrlBuilder.build(activity, builder.build().toString())
        return WebStoryListRequest(url, this, FeedResponse::class.java, Response.Listener { response, responseObject -> this@WebStoryListFragment.processResponse(response, responseObject) })
    }

    /**
     * The adapter takes pagePath as its title, so this relies on initScreenPath having run.
     */
    override fun createAdapter(): BaseAdapterViewHolder<*> {
        val adapter = WebStoryListAdapter(R.layout.webstory_list_item, pubLang)
        adapter.initAds(adsRequestManager, sectionId)
        adapter.title = pagePath
        return adapter
    }

    /**
     * Same derivation as initScreenPath but computed fresh on each call; it also serves as the
     * screen name.
     */
    protected override fun getAdSectionPath(): String {
        val args = arguments
        val screenPath = args?.getString("screenPath")

        var sectionId = if (!TextUtils.isEmpty(this.sectionId)) this.sectionId else defaultSectionId
        val section = this.section
        if (section != null) {
            sectionId = section.nameEng
        }
        return (if (TextUtils.isEmpty(screenPath)) "Home" else screenPath) + "/" + sectionId
    }

    /**
     * Returns quietly when the adapter or the item at the position is missing.
     */
    override fun onItemClick(position: Int, vh: RecyclerView.ViewHolder, v: View, rv: RecyclerView) {
        val adapter = rv.adapter as ItemAdapter?
        val item = adapter?.getItem(position) ?: return
        if(item is Section){
            // The visited flag is set before opening, so a second tap on the same Section does
            // nothing until the list resumes (onResume clears it).
            if(item.isOpened) return
            item.setOpened(true)
            openedSection = item
            // The ad info built from adsContext carries the tapped section into the opened screen.
            val ad = AdInfo2.create(adsContext)
            ad.setSection(item)
            ItemActions.openSection(activity, null, item, pageTitle, null, pubLang,pagePath ,ad,"webviewother")
        }else if (item is CategoryHolder) {
            // A video with a deep link goes straight to the deep link; other CategoryHolders open
            // the story list only when their type is 32.
            if(!item.deepLink.isNullOrEmpty() && item.isVideo){
                ItemActions.openDeepLink(activity,item,defaultSectionId)
            }else if (item.type == 32) {
                val storyItems = collectStoryItems()
                // indexOf gives -1 when the tapped item is not among the collected stories.
                val idx = storyItems.indexOf(item)
                ItemActions.openStoryList(activity,storyItems,idx,pagePath,section)
            }
        }
    }

    override fun getScreenName(): String {
        return getAdSectionPath()
    }

    override fun onResume() {
        super.onResume()
        // Back on the list, the section the last tap opened can be opened again.
        openedSection?.setOpened(false)
    }

    /**
     * A fresh AnalyticsTracker is made each time a view holder is created.
     */
    override fun createViewHolder(view: View): BaseFragment.BaseHolder {
        analyticsTracker = AnalyticsTracker.create()
        return WebStoryListHolder(view, R.id.recyclerView)
    }

    override fun onErrorResponse(error: VolleyError) {
        super.onErrorResponse(error)
        trackResponse(null, error)
    }

    override fun onSuccessResponse(request: Response<*>?, response: Any) {
        trackResponse(request, null)
        super.onSuccessResponse(request, response)
    }

    override fun getSectionName(): String {
        return "webstory"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreenPath()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_list
    }

    /**
     * The ads adapter is added before the base class adds its own adapters, so it is registered
     * first in the group.
     */
    override fun configureAdapter(mainAdapter: AdapterGroup) {
        mainAdapter.addAdapter(getAdsAdapter())
        super.configureAdapter(mainAdapter)
    }

    /**
     * Turns off swipe-to-refresh for this list.
     */
    override fun usesSwipeRefresh(): Boolean {
        return false
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            logScreenViewed()
        }
    }

    /**
     * Sends at most one set of screen, page-view and event tracking while analyticsSent stays
     * true. It is skipped while a page is still loading, so a later visibility change can still
     * send it. The event name embeds sectionId, e.g. "all.sports.viewed".
     */
    private fun logScreenViewed() {
        if (!analyticsSent && !isLoadingPage) {
            analyticsSent = true
            Analytics.trackScreen(activity, "$pagePath/list")
            Analytics.trackPageView(activity, pagePath, true, false)
            EventTracker.getInstance(activity).trackEvent("all.$sectionId.viewed")
        }
    }
}
