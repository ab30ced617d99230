/*
 * Shows one section as a vertical list: a news feed adapter, a top ad area, a popular web story
 * row, and then one gallery row or ad slot for each entry of the section feed, with section chips
 * above. Loading starts in onResume once the master feed is known, either already held or
 * delivered to onSuccess; refreshAds then requests the section feed and the top ads. A
 * PopularSections result in onResponse starts a request for the popular row's feed and a delayed
 * detail request for each gallery entry. FeedResponse results go to the popular row, or to the
 * gallery row found by section id when the request is a ModelRequest. The adapters are built once
 * in onCreate and filled again on each reload, and rows are matched to feed entries by index.
 */
package com.ixvevel.np.shared.ui.webstory.gallery

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvevel.np.android.volley.NetworkResponse
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.rootfeed.FeedResponse as MasterFeedResponse
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.feed.PopularSections
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.analytics.AnalyticsTracker
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.helper.PrefsHelper
import com.ixvevel.np.shared.managers.UrlBuilder
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.request.ModelRequest
import com.ixvevel.np.shared.session.SessionManager
import com.ixvevel.np.shared.storage.ItemSaver
import com.ixvevel.np.shared.ads.recycler.FeedHelper
import com.ixvevel.np.shared.ui.ads.items.AdsSectionAdapter
import com.ixvevel.np.shared.ui.ads.items.DeferredAdRequest
import com.ixvevel.np.core.fragment.BaseListFragment
import com.ixvevel.np.shared.ui.fragment.home.widget.SectionChipView
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.section.HorizontalSectionAdapter
import com.ixvevel.np.shared.ui.section.WebStoryListAdapter
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.ItemActions
import com.ixvevel.np.shared.utils.SectionParser
import app.data.network.request.json.JsonRequest
import app.util.url.ParseUtils
import java.util.ArrayList
import java.util.HashMap

class WebStoryListFragment : BaseListFragment<WebStoryListFragment.SectionViewHolder?>(), RootFeedListener,
    SwipeRefreshLayout.OnRefreshListener, HorizontalSectionAdapter.OnItemClickListener {
    /**
     * The section this screen shows, parsed from the arguments; its url, adId, title and id drive
     * the feed request, the top ads and the popular-row checks in onItemClick.
     */
    private var sectionItem: Section? = null
    /**
     * Null until onSuccess. While it is null, onResume only registers for the root feed, and
     * requests built meanwhile carry a null master feed.
     */
    private var masterFeed: MasterFeed? = null

    //arg
    private var screenPath: String? = null

    /**
     * Set by the first screen view after becoming visible and cleared when hidden, so each visible
     * period is tracked once.
     */
    private var pageTracked = false

    /**
     * Created with each view holder and set back to null after the first tracked load, so only one
     * load is reported per view holder.
     */
    private var tracker: AnalyticsTracker? = null
    /**
     * Popular feed URL from the last sections response; it is given to the popular row's section
     * when that section is opened from onItemClick.
     */
    private var sectionUrl: String? = null
    /**
     * Taken from the root feed translations and used as header text for gallery rows; null until
     * onSuccess.
     */
    private var masterFeedName: String? = null
    private var errorTracked: Boolean? = null

    //data
    private var adapterGroup = AdapterGroup()

    /**
     * The popular row; its inner WebStoryListAdapter receives every feed whose request is not a
     * ModelRequest.
     */
    private var popularSection: HorizontalSectionAdapter? = null
    /**
     * Ad slots from the latest sections response, in feed order; addFeedItems clears and refills
     * it, and startAutoScroll walks it.
     */
    private val adItems = ArrayList<DeferredAdRequest>()
    private var newsAdapter: FeedHelper? = null
    private var adsAdapter: AdsSectionAdapter? = null
    /**
     * Read from the app config in readArguments. Rows start at position columnCount + 1, and a
     * click at position columnCount opens a whole section.
     */
    private var columnCount = 0
    /**
     * Inner list adapter of each gallery row, keyed by section id, so a ModelRequest result can
     * find its row through the request's contentInfo.
     */
    private val sectionAdapters = HashMap<String?, ItemAdapter?>()


    /**
     * Builds the config for a horizontal row around a new WebStoryListAdapter. Its title is the
     * screen path and the English section name joined with "/", so "Home/News" and "Stories" give
     * "Home/News/Stories". The header view and text are set only when header is true, and the
     * fragment handles item clicks.
     */
    private fun createSection(
        header: Boolean,
        sectionItem: Section?,
        layoutId: Int,
        initialPosition: Int
    ): HorizontalSectionAdapter.Config? {

        val adapter = WebStoryListAdapter(R.layout.webstory_widget_item, pubLang)
        adapter.title = ParseUtils.join("/", screenPath, sectionItem?.nameEng)

        // Ads in the row are tied to the section title; the popular row passes no section, so its
        // title is null here.
        adapter.initAds(adsRequestManager, sectionItem?.title)

        val config = HorizontalSectionAdapter.Config.newBuilder()
        config.withSpanCount(layoutId)
        config.withAdapter(adapter)
        config.withRecyclerViewId(R.id.recyclerView)
        if (header) {
            config.withHeaderViewId(R.id.txt_more_webstories)
            config.withHeaderText(masterFeedName)
        }
        config.withItemClickListener(this)
        config.withInitialPosition(initialPosition)
        return config.build()
    }

    /**
     * The popular row has no header and no section of its own, so onItemClick falls back to the
     * fragment's sectionItem for it.
     */
    private fun createPopularSection(): HorizontalSectionAdapter {
        val config: HorizontalSectionAdapter.Config? = createSection(
            false, null, R.layout.item_horizontal_popular_webstory_list, columnCount + 1
        )
        return HorizontalSectionAdapter(config!!)
    }

    /**
     * The order of adding is the order on screen: news feed, top ads, popular row, then the nested
     * group of gallery rows and ad slots that addFeedItems fills later.
     */
    private fun addSections(group: AdapterGroup) {
        newsAdapter = createNewsAdapter()
        adsAdapter = AdsSectionAdapter(adsRequestManager)
        popularSection = createPopularSection()

        group.addAdapter(newsAdapter)
        group.addAdapter(adsAdapter)
        group.addAdapter(popularSection)
        group.addAdapter(adapterGroup)
    }

    private fun createNewsAdapter(): FeedHelper {
        val adapter = FeedHelper(activity, pubLang)
        adapter.setOptions(getAdOptions())
        return adapter
    }

    /**
     * Hands a popular-row feed result to the base class handleResponse on the fragment.
     */
    private fun onSectionDetailResponse(
        thisFragment: WebStoryListFragment,
        response: Response<*>?,
        feed: FeedResponse?
    ) {
        thisFragment.handleResponse(response, feed)
    }

    private fun onSectionDetailError(thisFragment: WebStoryListFragment, e: VolleyError?) {
        thisFragment.onRequestError(e)
    }

    /**
     * Marks the first ad slot loaded at once and the rest three seconds later through the base
     * handler. It does nothing when the sections response had no ad entries. It runs after every
     * FeedResponse, so each feed result schedules another pass.
     */
    private fun startAutoScroll() {
        if (adItems.isEmpty()) {
            return
        }
        val item: DeferredAdRequest = adItems[0]
        item.markLoaded()
        getHandler().postDelayed(Runnable { advanceAds(this) }, 3000)
    }

    /**
     * Starts at index 1 because startAutoScroll has already marked index 0.
     */
    private fun advanceAds(thisFragment: WebStoryListFragment) {
        val count: Int = thisFragment.adItems.size
        for (i in 1 until count) {
            val item: DeferredAdRequest = thisFragment.adItems[i]
            item.markLoaded()
        }
    }

    /**
     * Without a screenPath argument the path defaults to "Home", and the English section name is
     * then appended, so "Home" and "Stories" give "Home/Stories".
     */
    private fun readArguments(arguments: Bundle?) {
        sectionItem = SectionParser.parseSection(if (arguments == null) null else arguments.getString("sectionObject"))
        screenPath = if (arguments != null) arguments.getString("screenPath") else null
        if (TextUtils.isEmpty(screenPath)) {
            screenPath = "Home"
        }
        screenPath += "/" + sectionItem?.nameEng
        val config = AppConfigHelper.getInstance(context)
        columnCount = config.getColumnCount()

    }

    /**
     * The tracker is recreated here, so a recreated view can report another load.
     */
    override fun createViewHolder(rootFeedView: View?): SectionViewHolder {
        tracker = AnalyticsTracker.create()
        return SectionViewHolder(rootFeedView!!, R.id.recyclerView)
    }

    override fun onViewHolderCreated(viewHolder: SectionViewHolder?, savedState: Bundle?) {
        super.onViewHolderCreated(viewHolder, savedState)
        // The chip view is optional in the layout and is initialised with the fragment only when
        // it is present.
        viewHolder?.chipView?.init(pubLang, this)
    }

    /**
     * Arguments must be read before setupAdapters, because building the rows uses screenPath and
     * columnCount.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments(arguments)
        setupAdapters()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_list
    }

    /**
     * Reports the failure to analytics first, while the tracker is still set, then stops the
     * spinners and picks an error view.
     */
    override fun onLoadError(e: VolleyError?) {
        super.onLoadError(e)
        trackLoadError(null, e)
        handleLoadError(e)
    }

    /**
     * Click handler for items outside the horizontal sections.
     * For items inside a section RecyclerView see [onSectionItemClick].
     */
    override fun onItemClick(position: Int, holder: RecyclerView.ViewHolder, view: View, recyclerView: RecyclerView) {
        // Maps the list position to the owning child adapter and its local position. A Section or
        // ItemRenderer opens its section; any other data is ignored.
        val adapter: ItemAdapter? = recyclerView.adapter as ItemAdapter?
        val item: ItemAdapter.AdapterItem? = adapter?.getAdapterItem(position)
        val itemAdapter: ItemAdapter? = item?.adapter
        val data: Any? = if (itemAdapter != null) itemAdapter.getItem(item!!.position) else null
        if (data is ItemRenderer) {
            openItem(data.section)
        } else if (data is Section) {
            openItem(data)
        }
    }

    /**
     * Opens the section carried by the clicked item; with a null item, openItem does nothing.
     */
    override fun onClick(adapter: HorizontalSectionAdapter, view: View, genericContent: ItemRenderer?) {
        openItem(genericContent?.section)
    }

    override fun onItemClick(
        adapter: HorizontalSectionAdapter,
        position: Int,
        holder: RecyclerView.ViewHolder,
        view: View,
        parent: RecyclerView,
        genericContent: ItemRenderer?
    ) {
        // Position columnCount opens the row's section, and any other position opens the story
        // list at that position. With columnCount 3, position 3 opens the section and positions 0
        // to 2 open stories.
        if (position == columnCount) {
            // The popular row has no sectionInfo, so it falls back to the fragment's own section.
            val source: Section? = adapter?.sectionInfo?.section ?: sectionItem
            // The changes to type, id and url below are made on this copy, not on the section held
            // by the row or the fragment.
            val section: Section? = source?.copy()
            if (section != null && section.type == 0) {
                section.setType(28)
            }
            // Matching ids mean the popular row. It opens as type 28 with the id prefixed
            // "Popular-" and the popular feed URL, so id "abc" becomes "Popular-abc".
            if (section?.id == sectionItem?.id) {
                section?.setType(28)
                if (section != null) {
                    section.setId("Popular-" + section.id)
                }
                section?.setUrl(sectionUrl)
            }
            section?.setOpened(true)
            openItem(section)
        } else {
            val context: Context = requireContext()
            // The story list and its title come from the row's WebStoryListAdapter; sectionItem is
            // passed as the enclosing section.
            val list: List<StoryItem2> = (adapter?.itemAdapter as WebStoryListAdapter).getItems()
            val listAdapter = adapter!!.itemAdapter as WebStoryListAdapter
            ItemActions.openStoryList(context, list, position, listAdapter.title, sectionItem)
        }
    }

    /**
     * Pull to refresh reloads with clear true, so the section feed request uses request mode 1.
     * onResponse stops the spinner when a response reports force fetch.
     */
    override fun onRefresh() {
        refreshAds(true)
    }

    /**
     * Becoming visible tracks the screen once, refreshes the session and stores this section's
     * title as the last section, which needs a non-null sectionItem. Becoming hidden re-arms
     * tracking.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible && activity != null) {
            trackScreenView()
            SessionManager.getInstance(activity).refresh()
            PrefsHelper.setLastSection(activity, sectionItem!!.title)
        } else {
            pageTracked = false
        }
    }

    /**
     * True only when the list has nothing to show and the failure is a connection error.
     */
    fun isEmptyNetworkError(e: VolleyError?): Boolean {
        return isListEmpty() && isNetworkError(e)
    }

    /**
     * Shows the generic error only when nothing is shown yet and the failure is a connection
     * error; other errors are not shown here.
     */
    override fun onError(error: VolleyError) {
        if (isEmptyNetworkError(error)) {
            showError()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the data once the master feed
        // is known.
        requestMasterFeedIfNeeded()
    }

    private fun isListEmpty(): Boolean {
        // Also counts as empty when the nested group has no gallery rows or ad slots, even if the
        // popular row or the top adapters have items.
        return (getAdapter() == null || getAdapter()!!.itemCount == 0 || adapterGroup.itemCount == 0)
    }

    private fun isNetworkError(e: VolleyError?): Boolean {
        return e != null && e.isConnectionError()
    }

    /**
     * Handles successful results of the section feed, popular feed and gallery detail requests. A
     * PopularSections result rebuilds the rows and starts follow-up requests. A FeedResponse is
     * tracked, saved and put into its row, and then the ad slots advance.
     */
    override fun onResponse(response: Response<Any>?, data: Any?) {
        super.onResponse(response, data)

        // The request is read from the response's network info so that ModelRequest results can be
        // told apart below.
        val info: NetworkResponse? = if (response == null) null else response.networkInfo
        val request: Request<*>? = if (info == null) null else info.request

        //Check Request If Request is refresh or first time load
        val forceFetch: Boolean? = response?.isForceFetch
        if (forceFetch == true) {
            stopRefreshing()
        }

        if (data is PopularSections) {
            handleFeedResponse(data, forceFetch)
        } else if (data is FeedResponse) {
            trackLoadError(response, null)
            hideProgress()
            ItemSaver.save(activity, data)

            // ModelRequest results belong to a gallery row, found by the contentInfo id; all other
            // feeds go to the popular row.
            if (request is ModelRequest) {
                updateSectionItems(request.contentInfo, data)
            } else {
                updateMainItems(data)
            }
            startAutoScroll()
        }
    }

    /**
     * Only the first master feed is used; later callbacks, and callbacks after detaching, are
     * ignored. Once it is stored, later resumes refresh directly.
     */
    override fun onSuccess(loadMasterFeed: MasterFeedResponse) {
        if (isDetachedOrFinishing() || hasMasterFeed()) {
            return
        }
        masterFeed = loadMasterFeed.masterFeed
        masterFeedName = loadMasterFeed.translations.getMoreWebStoriesLabel()
        refreshAds(false)
    }

    private fun hasMasterFeed(): Boolean {
        return masterFeed != null
    }

    /**
     * On every resume, data is refreshed if the master feed is known. Otherwise the fragment
     * registers for it and loading waits for onSuccess.
     */
    private fun requestMasterFeedIfNeeded() {
        if (isDetachedOrFinishing()) {
            return
        }
        if (hasMasterFeed()) {
            refreshAds(false)
        } else {
            AppConfigHelper.getRootFeedManager(activity).addListener(this, false)
        }
    }

    /**
     * A non-empty deep link wins and is opened directly. Otherwise a null section does nothing,
     * and any other section is marked opened and opened with the screen's ad info, or a new
     * AdInfo2, bound to it.
     */
    private fun openItem(genericContent: Section?) {
        if (!TextUtils.isEmpty(genericContent?.deepLink)) {
            ItemActions.openDeepLink(requireContext(), genericContent?.deepLink!!, genericContent?.title)
        } else {
            if (genericContent == null) return
            genericContent.setOpened(true)
            var info: AdInfo2? = getAdInfo()?.copy()
            if (info == null) {
                info = AdInfo2()
            }
            info.setSection(genericContent)

            //Open directly
            val arg = Bundle()
            // The opened screen receives the screen path for analytics and an empty widget type.
            arg.putString("appGaPath", screenPath)
            arg.putString("args_key_widget_type", "")
            ItemActions.openSection(
                requireActivity(), arg,
                genericContent, null, null,
                pubLang, screenPath, info, "webviewother"
            )
        }
    }

    /**
     * Reloads the section feed and requests the top ads for the section's ad id and title; clear
     * only changes the request mode of the feed request.
     */
    private fun refreshAds(clear: Boolean) {
        fetchSectionFeed(clear)
        adsAdapter?.loadAds(
            requireActivity(),
            sectionItem?.adId,
            sectionItem?.title, 7, null, true
        )
    }


    /**
     * The section feed is parsed as PopularSections, and its errors go to the fragment as the
     * error listener. Request mode 1 is set only when clear is true.
     */
    private fun fetchSectionFeed(clear: Boolean) {
        val url: String? = UrlBuilder.build(activity, sectionItem?.url)
        val modelClass: Class<PopularSections> = PopularSections::class.java
        val request = JsonRequest<PopularSections>(modelClass, url,
            Response.Listener<PopularSections> { response, sections ->
                onSectionFeedResponse(this, response, sections)
            }, this)
        if (clear) {
            request.setRequestMode(1)
        }
        addRequest(request)
    }

    private fun onSectionFeedResponse(
        thisFragment: WebStoryListFragment,
        response: Response<*>?,
        sections: PopularSections?
    ) {
        thisFragment.handleResponse(response, sections)
    }


    /**
     * Steps run in order: the popular feed request, the row rebuild, then the chips. Nothing
     * happens after detaching.
     */
    private fun handleFeedResponse(sections: PopularSections, clear: Boolean?) {
        if (isDetachedOrFinishing()) {
            return
        }
        fetchSectionFeedByUrl(sections.popularUrl, clear)
        addFeedItems(sections, clear)
        getViewHolder()?.chipView?.setChips(sectionItem, sections.visibleSections)
    }

    /**
     * An empty URL sends nothing and keeps the previous sectionUrl. Otherwise the URL is recorded
     * and a WebStoryFeedRequest is sent; its result is not a ModelRequest, so it fills the popular
     * row.
     */
    private fun fetchSectionFeedByUrl(url: String?, clear: Boolean?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        sectionUrl = url
        val requestUrl: String? = UrlBuilder.build(activity, url)
        val modelClass: Class<FeedResponse> = FeedResponse::class.java
        val listener = Response.Listener<FeedResponse> { response, feed ->
            onSectionDetailResponse(this, response, feed)
        }
        val errorListener = Response.ErrorListener { e -> onSectionDetailError(this, e) }
        val request = WebStoryFeedRequest(requestUrl, this, modelClass, listener, errorListener)
        // clear is nullable; only TRUE sets mode 1, while null or false keep the default mode.
        if (clear == java.lang.Boolean.TRUE) {
            request.setRequestMode(1)
        }
        addRequest(request)
    }

    /**
     * Builds a ModelRequest that carries the master feed and the gallery section. Failures while
     * building or adding it are logged and swallowed, so the other scheduled galleries still load.
     */
    private fun fetchWebStoryDetail(section: Section, clear: Boolean?) {
        try {
            val url: String? = UrlBuilder.build(activity, section.url)
            val request = ModelRequest(
                masterFeed, section, url,
                Response.Listener<FeedResponse> { response, feed -> onWebStoryDetailResponse(this, response, feed) },
                Response.ErrorListener { e -> onWebStoryDetailError(this, e) })
            if (clear == java.lang.Boolean.TRUE) {
                request.setRequestMode(1)
            }
            addRequest(request)
        } catch (e: java.lang.Exception) {
            Logger.logException(e)
        }
    }

    private fun onWebStoryDetailResponse(
        thisFragment: WebStoryListFragment,
        response: Response<*>?,
        feed: FeedResponse?
    ) {
        thisFragment.handleResponse(response, feed)
    }

    private fun onWebStoryDetailError(thisFragment: WebStoryListFragment, e: VolleyError?) {
        thisFragment.onRequestError(e)
    }

    /**
     * Sends one "List" event on screen "photo", labelled with the section title plus the request
     * URL taken from the response, or else from the error. With title "Stories" and URL u the
     * label is "Stories - u". Afterwards the tracker is null, so later calls do nothing until a
     * new view holder is created.
     */
    private fun trackLoadError(response: Response<*>?, e: VolleyError?) {
        if (tracker != null && activity != null) {
            var label: String? = sectionItem?.title
            val info: NetworkResponse? = response?.networkInfo
            if (info != null) {
                label = label + " - " + info.request.getUrl()
            } else if (e != null && e.getErrorInfo() != null && e.getErrorInfo().request != null) {
                label = label + " - " + e.getErrorInfo().request.getUrl()
            }
            tracker?.withResponse(response)
                ?.withScreen("photo")
                ?.withAction("List")
                ?.withLabel(label)
                ?.send(activity, pubLang)
            tracker = null
            errorTracked = java.lang.Boolean.TRUE
        }
    }


    /**
     * Tracks the screen path with "/list" appended, a page view, and an event named from the
     * English section name; pageTracked keeps this to once per visible period.
     */
    private fun trackScreenView() {
        if (pageTracked || isDetachedOrFinishing()) {
            return
        }
        pageTracked = true
        Analytics.trackScreen(activity, screenPath + "/list")
        Analytics.trackPageView(
            activity,
            screenPath,
            true,
            false
        )
        com.timesnews.tracking.events.EventTracker.getInstance(activity)
            .trackEvent("all." + sectionItem?.nameEng + ".viewed")
    }

    /**
     * Runs once per fragment instance, so reloads fill these adapters rather than replacing them.
     */
    private fun setupAdapters() {
        val adapter = AdapterGroup()
        addSections(adapter)
        setAdapter(adapter)
    }


    /**
     * Walks the entries in order and matches each to the nested group's child at the same index;
     * an index beyond the current count gets a new child. With three existing children and five
     * entries, entries 0 to 2 reuse children and entries 3 and 4 are appended. An empty sections
     * result leaves everything unchanged, including adItems.
     */
    private fun addFeedItems(sections: PopularSections, clear: Boolean?) {
        if (sections.isEmpty) {
            return
        }
        val items: ArrayList<Section> = sections.sections
        val count: Int = adapterGroup.adapterCount
        // A main-thread handler that delays the detail requests.
        val handler: Handler = Handler(Looper.getMainLooper())
        adItems.clear()
        var i = 0
        for (section in items) {
            // sections of type 27 and 28 become web story galleries, every other one an ad slot
            if (section.type != 27 && section.type != 28) {
                // Like a gallery, an ad slot already at this index is reused, so a later sections
                // response adds no second slot.
                val adapter = if (i < count) adapterGroup.getAdapter(i) as DeferredAdRequest else
                    DeferredAdRequest(R.layout.ctn_dfp_fan_ad, adsRequestManager)
                adapter.loadAd(requireContext(), pubLang, section.adId, section.adCode)
                adItems.add(adapter)
                if (i >= count) adapterGroup.addAdapter(adapter)
            } else {
                scheduleGallery(handler, section, i, count, clear)
            }
            i++
        }
    }

    private fun scheduleGallery(
        handler: Handler,
        genericContent: Section,
        index: Int,
        count: Int,
        clear: Boolean?
    ) {
        // The detail fetch is posted 100 ms later for each gallery entry, even when
        // updateGallerySection left the row unchanged.
        val adapter = getOrCreateGallerySection(index, count)
        updateGallerySection(adapter, genericContent)
        handler.postDelayed(createDetailRunnable(genericContent, clear), 100)
    }

    private fun createDetailRunnable(genericContent: Section, clear: Boolean?): Runnable {
        return Runnable { runDetailFetch(this, genericContent, clear) }
    }

    private fun runDetailFetch(thisFragment: WebStoryListFragment, genericContent: Section, clear: Boolean?) {
        thisFragment.fetchWebStoryDetail(genericContent, clear)
    }

    /**
     * A child below count is taken as the gallery row for this index; otherwise a new row is
     * appended to the nested group.
     */
    private fun getOrCreateGallerySection(index: Int, count: Int): WebStoryGallerySectionAdapter {
        val adapter: WebStoryGallerySectionAdapter
        if (index < count) {
            adapter = adapterGroup.getAdapter(index) as WebStoryGallerySectionAdapter
        } else {
            adapter = WebStoryGallerySectionAdapter()
            adapterGroup.addAdapter(adapter)
        }
        return adapter
    }

    private fun updateGallerySection(adapter: WebStoryGallerySectionAdapter, genericContent: Section) {
        // A row whose sectionTitle already equals this section id is left unchanged; otherwise it
        // is rebuilt for the new section.
        if (genericContent.id.equals(adapter.sectionTitle)) {
            return
        }
        addGallerySection(adapter, genericContent)
    }

    /**
     * Registers the row's list adapter under the section id. This happens before the detail
     * response can arrive, because the detail request is posted 100 ms later.
     */
    private fun addGallerySection(galleryAdapter: WebStoryGallerySectionAdapter, genericContent: Section) {
        val cfg: HorizontalSectionAdapter.Config? = createSection(
            true, genericContent, R.layout.item_horizontal_webstory_gallery_list, columnCount + 1
        )
        sectionAdapters.put(genericContent.id, cfg?.adapter!!)
        val data = ItemRenderer(genericContent)
        galleryAdapter.updateSection(data, masterFeedName, pubLang.languageCode)
        val sectionAdapter = HorizontalSectionAdapter(cfg!!)
        sectionAdapter.sectionInfo = data
        galleryAdapter.setSectionAdapter(sectionAdapter)
    }

    private fun updateMainItems(feed: FeedResponse?) {
        // Needs the popular row to exist and a non-null feed.
        val adapter = popularSection?.itemAdapter as WebStoryListAdapter
        adapter.setFeed(requireContext(), feed!!)
    }

    private fun updateSectionItems(section: Section?, feed: FeedResponse?) {
        // Looks the row up by the request's section id, which addGallerySection registered.
        val adapter = sectionAdapters.get(section?.id) as WebStoryListAdapter
        adapter.setFeed(requireContext(), feed!!)
    }

    private fun handleLoadError(e: VolleyError?) {
        stopRefreshing()
        hideProgress()
        var isNoDataLoaded: Boolean = false
        if (e != null) {
            val info: NetworkResponse? = e.getErrorInfo()
            val request: Request<*>? = if (info != null) info.request else null
            // Error views appear only when the failed request has page index 0. The refresh
            // spinner and progress bar are stopped in every case.
            isNoDataLoaded = request != null && request.getPageIndex() == 0
        }
        if (isNoDataLoaded) {
            if (shouldShowError(e)) {
                showNetworkError()
            } else if (isEmptyNetworkError(e)) {
                showError()
            }
        }
    }

    private fun stopRefreshing() {
        val swipeRefresh: SwipeRefreshLayout? = getViewHolder()?.swipeRefresh
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false)
        }
    }

    override fun shouldShowError(e: VolleyError?): Boolean {
        return isListEmpty() && isNetworkError(e)
    }

    /**
     * Shows the error container with the network error text in the publication's language and
     * enables the retry button. It does nothing when detached or when the holder has no container
     * view.
     */
    private fun showNetworkError() {
        if (isDetachedOrFinishing()) {
            return
        }

        val holder = getViewHolder()
        val errorContainer: View? = holder?.getContainerView()
        if (errorContainer == null) {
            return
        }
        val errorText: LanguageFontTextView = errorContainer.findViewById(R.id.network_error_text)
        errorText.setLanguage(pubLang.languageCode)
        errorText.setText(AppConfigHelper.getStrings(activity).getNetworkErrorText())
        ViewRecycler.show(errorContainer)
        ViewRecycler.enable(errorContainer.findViewById<View>(R.id.retryButton))
    }

    private fun hideProgress() {
        val progress: View?
        progress = getViewHolder()?.progressBar
        if (progress != null) {
            progress.setVisibility(View.GONE)
        }
    }

    /**
     * Holds the progress bar, swipe refresh layout and optional chip view; the list uses a
     * vertical LinearLayoutManager.
     */
    inner class SectionViewHolder(fragmentView: View, recyclerViewId: Int) :
        BaseListFragment.ViewHolder(fragmentView, recyclerViewId) {
        val progressBar: View
        val swipeRefresh: SwipeRefreshLayout
        val chipView: SectionChipView?

        init {
            progressBar = fragmentView.findViewById(R.id.progressbar)
            swipeRefresh = fragmentView.findViewById(R.id.swipeToRefresh)
            chipView = fragmentView.findViewById(R.id.sectionChipView)
        }

        override fun createLayoutManager(context: Context?): RecyclerView.LayoutManager {
            return LinearLayoutManager(context)
        }
    }

    /**
     * The popular row's feed request; createModel stamps each parsed model with the master feed
     * and firstPage false.
     */
    private inner class WebStoryFeedRequest(
        url: String?,
        thisFragment: WebStoryListFragment,
        modelClass: Class<FeedResponse>,
        listener: Response.Listener<FeedResponse>,
        errorListener: Response.ErrorListener
    ) : JsonRequest<FeedResponse>(modelClass, url, listener, errorListener) {
        private val thisFragment: WebStoryListFragment

        init {
            this.thisFragment = thisFragment
        }

        /**
         * The master feed is read when the model is created, not when the request is built. A
         * request sent before onSuccess gets null.
         */
        override fun createModel(): FeedResponse {
            val instance: FeedResponse = super.createModel()
            instance.requestContext = thisFragment.masterFeed
            instance.firstPage = false
            return instance
        }
    }
}
