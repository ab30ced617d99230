package com.ixvevel.np.shared.ads.recycler

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseFragment
import com.ixvevel.np.core.fragment.BaseRecyclerFragment
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.analytics.AnalyticsTracker
import com.ixvevel.np.shared.helper.AdsManagerFactory
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.items.AdsSectionAdapter
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.utils.SectionParser

/**
 * A section's paged list ("sectionObject" names the section): page n is createRequest(n, the
 * section's url), its items join the list (itemGroups, one group a page) shown by createAdapter's
 * adapter, and the next page is asked for when the list is scrolled near its end.
 */
abstract class BaseNewsListFragment : BaseRecyclerFragment() {
    open class BaseNewsListHolder(view: View, recyclerId: Int) : BaseFragment.BaseHolder(view, recyclerId)

    /** Makes a grid's span lookup from the list's rows (the screen's getSpanLookup). */
    inner class SpanSizeProvider {
        fun createSpanSizeLookup(spanCount: Int): GridLayoutManager.SpanSizeLookup = spanLookup.forSpanCount(spanCount)
    }

    protected var section: Section? = null
    protected var sectionId: String? = null
    protected var pageTitle: String? = null
    protected val defaultSectionId: String get() = getSectionName()
    protected val pubLang: PubLanguage get() = publicationInfo
    val spanSizeProvider = SpanSizeProvider()
    /** The items of each loaded page, in page order. */
    val itemGroups = ArrayList<List<Any?>>()
    var isLoadingPage = false
        private set
    private var currentPage = 0
    private var totalPages = 0
    private var state = 0
    private var listAdapter: BaseAdapterViewHolder<Any?>? = null
    var analyticsTracker: AnalyticsTracker? = null
    var analyticsSent = false

    val adsRequestManager: AdsRequestManager by lazy {
        AdsManagerFactory.getInstance(context).createAdsManager(context, publicationInfo, null)
    }
    /** The ad info of the list, which the ads of what it opens start from. */
    val adsContext: AdInfo2? get() = adsRequestManager.adInfo
    private val headerAds by lazy { AdsSectionAdapter(adsRequestManager) }

    protected abstract fun createRequest(pg: Int, pageUrl: Uri): Request<*>
    abstract fun createAdapter(): BaseAdapterViewHolder<*>
    protected abstract fun getAdSectionPath(): String
    abstract fun getScreenName(): String
    /** The list's name in its tracking events. */
    abstract fun getSectionName(): String

    /** The list's own screen state, as the subclass reports it. */
    protected fun updateState(state: Int) {
        this.state = state
    }

    fun requestContext(): MasterFeed? = ConfigProvider.requestContext(context)

    fun getAdsAdapter(): AdsSectionAdapter = headerAds

    protected open fun usesSwipeRefresh(): Boolean = true

    /** Puts the parts of the list in the main adapter: the pages' items. */
    protected open fun configureAdapter(mainAdapter: AdapterGroup) {
        mainAdapter.addAdapter(listAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        section = SectionParser.parseSection(args?.getString("sectionObject"))
        sectionId = args?.getString("sectionID") ?: section?.id
        pageTitle = args?.getString("sectionName") ?: section?.name
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (listAdapter == null) {
            listAdapter = createAdapter() as BaseAdapterViewHolder<Any?>
            adsRequestManager.setPageType(getScreenName())
            val group = AdapterGroup()
            configureAdapter(group)
            setMainAdapter(group)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewHolderCreated(holder: BaseHolder, savedInstanceState: Bundle?) {
        super.onViewHolderCreated(holder, savedInstanceState)
        val refresh = holder.rootView.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        refresh?.isEnabled = usesSwipeRefresh()
        refresh?.setOnRefreshListener { loadPage(1, true) }
        holder.recyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                val last = (view.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                if (!isLoadingPage && currentPage in 1 until totalPages && last + 4 >= view.adapter!!.itemCount) loadPage(currentPage + 1, false)
            }
        })
    }

    override fun onInitialLoad() {
        headerAds.loadAds(requireContext(), section?.adId, getAdSectionPath(), 7, null, false)
        ViewRecycler.show(viewHolder?.rootView?.findViewById(R.id.progressbar))
        loadPage(1, false)
    }

    private fun loadPage(pg: Int, refresh: Boolean) {
        val request = createRequest(pg, Uri.parse(section?.url ?: arguments?.getString("sectionUrl") ?: ""))
        request.pageIndex = pg
        if (refresh) request.mode = 1
        addRequest(request)
    }

    override fun addRequest(request: Request<*>) {
        isLoadingPage = true
        super.addRequest(request)
    }

    /** Hands a page's answer on to onSuccessResponse while the list is shown. */
    protected fun processResponse(response: Response<*>, result: Any) {
        isLoadingPage = false
        if (handleResponse(response) && viewHolder != null) onSuccessResponse(response, result)
    }

    /** A page came: its items take its place among the pages, and the list shows them all. */
    open fun onSuccessResponse(request: Response<*>?, response: Any) {
        val model = response as? FeedResponse ?: return
        val page = request?.networkInfo?.request?.pageIndex ?: 1
        if (page == 1) itemGroups.clear()
        if (itemGroups.size >= page) itemGroups[page - 1] = model.getItemList() else itemGroups.add(model.getItemList())
        currentPage = page
        totalPages = model.totalPages
        listAdapter?.setItems(context, itemGroups.flatten())
        viewHolder?.rootView?.let {
            ViewRecycler.hide(it.findViewById(R.id.progressbar))
            it.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isRefreshing = false
        }
        onPageFinished(page)
    }

    override fun onRequestError(error: VolleyError) {
        isLoadingPage = false
        super.onRequestError(error)
        val root = viewHolder?.rootView ?: return
        ViewRecycler.hide(root.findViewById(R.id.progressbar))
        root.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isRefreshing = false
        if (itemGroups.isEmpty()) ViewRecycler.show(root.findViewById(R.id.errorView))
    }

    /** Sends the list's load event once a view: the first page's answer, or its error. */
    fun trackResponse(response: Response<*>?, error: VolleyError?) {
        val tracker = analyticsTracker ?: return
        val url = response?.networkInfo?.request?.url ?: error?.errorInfo?.request?.url
        tracker.withResponse(response).withScreen(getSectionName()).withAction("List")
            .withLabel(listOfNotNull(getScreenName(), url).joinToString(" - ")).send(activity, publicationInfo)
        analyticsTracker = null
    }
}
