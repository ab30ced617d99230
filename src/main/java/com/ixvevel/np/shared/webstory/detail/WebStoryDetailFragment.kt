/*
 * Shows a swipeable pager of web stories, with each page built as a WebStoryDetailFragment2 from
 * one StoryItem2 in webStoryItems. Items arrive through an in-memory holder named in the
 * arguments. When the config provider delivers the master feed, the pager is attached at the
 * requested position. If at most one item was passed, a further list is then fetched and appended.
 * Page selection drives ad skip counting and a pending analytics action, and onDetailLoaded
 * decides whether the bottom ad shows. Errors show an error view only while there are no items.
 */
package com.ixvevel.np.shared.webstory.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.rootfeed.FeedResponse as MasterFeedResponse
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.managers.UrlBuilder
import com.ixvevel.np.shared.feature.base.BaseDetailFragment
import com.ixvevel.np.shared.ui.webstory.ads.WebStoryAdManager
import com.ixvevel.np.shared.webstory.animation.RotatePageTransformer
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.webstory.base.WebStoryCallbacks
import com.ixvevel.np.shared.ui.webstory.detail.views.WebStoryPager
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.ErrorUtils

class WebStoryDetailFragment : BaseDetailFragment<WebStoryDetailFragment.ViewHolder>(), RootFeedListener, WebStoryCallbacks {

    private var webStoryAdHelper: WebStoryAdManager? = null

    private var pagerAdapter: WebStoryPagerAdapter? = null
    private var screenPath: String? = null
    /**
     * Analytics label set by setAction. It is logged and then cleared on the next page selection,
     * so each label is tracked at most once.
     */
    private var pendingAction: String? = null
    private var sectionListUrl: String? = null
    /**
     * Page index from the arguments, 0 when absent. It is applied only once the master feed has
     * arrived.
     */
    private var pagePosition: Int = 0

    /**
     * Set only in handleStoriesError. Otherwise it stays 0 when showErrorState runs.
     */
    private var errorCode: Int = 0
    /**
     * Null until the first onSuccess, and also the guard that makes later onSuccess calls do
     * nothing.
     */
    private var masterFeed: MasterFeed? = null
    private val webStoryItems = ArrayList<StoryItem2>()

    /**
     * Keeps the bottom ad view from loading more than once, even though onDetailLoaded can run for
     * every page.
     */
    private var adShown = false

    private fun selectInitialPage() {
        // The adapter is attached before the index is set so the pager has pages to select.
        setPagerAdapter(pagerAdapter)
        viewHolder?.viewPager?.currentItem = pagePosition
    }

    /**
     * Items are copied only when the held value is a non-empty list whose first element is a
     * StoryItem2. The rest of the list is assumed to match, because of the unchecked cast.
     */
    private fun readArguments(bundle: Bundle?) {
        pubLanguage = PubLanguage.from(activity)
        screenPath = bundle?.getString("screenPath")
        sectionListUrl = bundle?.getString("section_list_url")
        pagePosition = bundle?.getInt("pagePosition") ?: 0
        val data = DataHolder[bundle?.getInt("floatingArgsIdentifier", 0)]
        if (data is List<*>) {
            if (data.size > 0 && data[0] is StoryItem2) {
                webStoryItems.clear()
                @Suppress("UNCHECKED_CAST")
                webStoryItems.addAll(data as List<StoryItem2>)
            }
        }
    }

    /**
     * Runs on every screen start. It shows the spinner until onSuccess or onError arrives from
     * ConfigProvider.
     */
    private fun registerEvents() {
        showProgress(true)
        ConfigProvider.getInstance(requireContext()).addListener(this)
    }

    /**
     * Returns the uid of the first item, or "" when the list is empty or that uid is null. The
     * value fills the <msid> placeholder of the section URL.
     */
    private fun currentUid(): String {
        return if (webStoryItems.size > 0) {
            webStoryItems[0].uid ?: ""
        } else ""
    }

    /**
     * Shows the error view only when the failed request had page index 0 and there are still no
     * items. showError is true only when volleyError is non-null, which the !! relies on.
     */
    private fun handleStoriesError(volleyError: VolleyError?) {
        var showError = false
        showProgress(false)
        if (volleyError != null) {
            val networkErrorInfo = volleyError.errorInfo
            if (networkErrorInfo != null) {
                val request = networkErrorInfo.request
                // Only a request with page index 0 counts here; other failures leave the screen
                // unchanged.
                if (request != null && request.pageIndex == 0) {
                    showError = true
                }
            }
        }
        if (showError && shouldShowErrorState(volleyError)) {
            errorCode = ErrorUtils.getErrorCode(volleyError!!)
            showErrorState()
        }
    }

    private fun onMoreStories(response: FeedResponse) {
        if (isDetachedOrFinishing) {
            return
        }
        // Appends only while 0 or 1 items are held. Example: one passed item plus a response of 10
        // gives 11, and later responses are ignored.
        if (webStoryItems.size > 1) {
            return
        }
        webStoryItems.addAll(response.getItemList())
        pagerAdapter?.notifyDataSetChanged()
    }

    private fun setupViews() {
        val context = requireContext()
        this.webStoryAdHelper = WebStoryAdManager(context)
        this.pagerAdapter = WebStoryPagerAdapter(this)
        val adsManager = adsRequestManager
        if (adsManager != null) {
            adsManager.setPageType("articleshow")
        }
        adPosition = 7
    }

    /**
     * Falls back to the master feed's section URL and sends no request if both are empty.
     */
    private fun loadStories() {
        if (TextUtils.isEmpty(sectionListUrl)) {
            sectionListUrl = masterFeed?.sectionUrl
        }
        if (TextUtils.isEmpty(sectionListUrl)) {
            return
        }
        var url = UrlBuilder.build(activity, sectionListUrl)
        url = url?.replace("<msid>", currentUid())
        val request = ListModelRequest(
                url,
                this,
                FeedResponse::class.java,
                Response.Listener<FeedResponse> { volleyRequest, response -> onResponse(volleyRequest, response) },
                Response.ErrorListener { error -> onErrorResponse(error) }
        )
        addRequest(request)
    }

    override fun onScreenStarted() {
        super.onScreenStarted()
        registerEvents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments(arguments)
        setupViews()
    }

    /**
     * With no items, loading is started. Otherwise the spinner stays only until the master feed
     * arrives.
     */
    override fun onViewHolderCreated(holder: ViewHolder, savedInstanceState: Bundle?) {
        super.onViewHolderCreated(holder, savedInstanceState)

        if (webStoryItems.isEmpty()) {
            loadData()
        } else {
            showProgress(masterFeed == null)
        }
    }

    override fun getLayoutId() = R.layout.webstory_detail_fragment

    override fun createViewHolder(view: View) = ViewHolder(view, R.id.viewPager)

    override fun onScreenDestroyed() {
        webStoryAdHelper?.resetSession()
        super.onScreenDestroyed()
    }

    override fun onSuccess(loadMasterFeed: MasterFeedResponse) {
        showProgress(false)
        // One-shot: the masterFeed null check means a repeated success callback neither re-selects
        // the page nor fetches again.
        if (!isDetachedOrFinishing && masterFeed == null) {
            masterFeed = loadMasterFeed.masterFeed
            selectInitialPage()

            if (webStoryItems.size <= 1) {
                loadStories()
            }
            // Counts the initially shown page, just as handlePageSelected counts each later
            // selection.
            webStoryAdHelper?.decrementSkipCount()
        }
    }

    /**
     * Master feed failure. The error view appears only when no items exist, and it uses the
     * current errorCode.
     */
    override fun onError(error: VolleyError) {
        if (shouldShowErrorState(error)) {
            showErrorState()
        }
    }

    override fun onLoadError(volleyError: VolleyError?) {
        super.onLoadError(volleyError)
        handleStoriesError(volleyError)
    }

    override fun onResponseReceived(request: Response<*>?, response: Any?) {
        super.onResponseReceived(request, response)
        // Only FeedResponse payloads extend the story list, and other responses are left to the
        // base class.
        if (response is FeedResponse)
            onMoreStories(response)

    }

    private fun showProgress(show: Boolean) {
        ViewRecycler.setVisible(viewHolder?.progressBar, show)
    }

    override fun getItemCount(): Int {
        return webStoryItems.size
    }

    /**
     * Ignores the error itself and is true only for an empty item list.
     */
    override fun shouldShowErrorState(error: VolleyError?): Boolean {
        return webStoryItems.size <= 0
    }

    override fun showErrorState() {
        ErrorUtils.showErrorView(activity, viewHolder, pubLanguage!!.languageCode, errorCode)
    }


    fun setAction(action: String) {
        pendingAction = action
    }

    /**
     * Each selection counts toward ad skipping. A pending action is logged once as a "WebStoryEnd"
     * event with the "Next_Story" label and then cleared.
     */
    override fun handlePageSelected(i: Int) {
        super.handlePageSelected(i)
        if (isDetachedOrFinishing) {
            return
        }

        webStoryAdHelper?.decrementSkipCount()

        if (TextUtils.isEmpty(pendingAction)) {
            return
        }

        Analytics.trackEvent(activity, "WebStoryEnd", pendingAction, "Next_Story")
        pendingAction = null
    }

    /**
     * When ads are off, the container is hidden. Otherwise the ads manager is configured, the ad
     * helper loads, and the container is shown. The bottom ad view loads only on the first such
     * call. Any exception is logged and swallowed.
     */
    fun onDetailLoaded(detailModel: StoryList) {
        if (isDetachedOrFinishing) {
            return
        }
        val shown = detailModel.adsToBeShown

        if (!shown) {
            ViewRecycler.hide(viewHolder?.adContainer)
            return
        }

        try {
            adsRequestManager?.setAdInfo(detailModel.adInfo)
            adsRequestManager?.setBlacklist(detailModel.blacklist)
            webStoryAdHelper?.loadAd(adsRequestManager)
            ViewRecycler.show(viewHolder?.adContainer)

            if (adShown)
                return
            viewHolder?.let {
                if (it.bottomAdView != null) {
                    it.bottomAdView.loadAd(adsRequestManager, detailModel.adSection, detailModel.adInfo?.id, adCode)
                }
            }
            adShown = true
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
    }

    override fun getPageFragment(): WebStoryDetailFragment2? {
        return super.getPageFragment() as? WebStoryDetailFragment2
    }

    /**
     * Example with 3 items: i=1 gives true, and i=2 gives false.
     */
    fun hasStoryAfter(i: Int): Boolean {
        return i < webStoryItems.size - 1
    }

    /**
     * i=0 does nothing. i=2 sets the "Tap" action and smooth-scrolls to page 1, whose selection
     * then logs the event.
     */
    fun onTapPrevious(i: Int) {
        try {
            if (isDetachedOrFinishing) {
                return
            }
            val previous = i - 1
            if (previous < 0) {
                return
            }

            setAction("Tap")
            viewHolder?.viewPager?.setCurrentItem(previous, true)
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }

    /**
     * i must be below webStoryItems.size. Each page gets the screen path, its item's link as
     * detail_url, and its position.
     */
    override fun createPageFragment(i: Int): WebStoryDetailFragment2 {
        val item = webStoryItems[i]
        val bundle = Bundle()
        bundle.putString("screenPath", screenPath)
        bundle.putString("detail_url", item.link)
        bundle.putInt("pagePosition", i)

        val fragment = WebStoryDetailFragment2()
        fragment.setArguments(bundle)
        return fragment
    }

    /**
     * Only onPageSelected is used, and it forwards the index to the fragment's handlePageSelected.
     */
    inner class ViewHolder(fragmentView: View, viewPagerResId: Int) : BaseDetailFragment.BaseViewHolder(fragmentView, viewPagerResId), ViewPager.OnPageChangeListener {
        val progressBar: View = fragmentView.findViewById(R.id.progressBar)
        val adContainer: View = fragmentView.findViewById(R.id.fl_bottomAdView_parent)

        init {
            // Pager transitions run three times slower, but only when the layout uses
            // WebStoryPager.
            if (this.viewPager is WebStoryPager) {
                (this.viewPager as WebStoryPager).setScrollDurationFactor(3.0)
            }
            // Keeps one page on each side alive, so a neighbour is ready when rotated into view.
            this.viewPager.offscreenPageLimit = 1
            this.viewPager.setPageTransformer(false, RotatePageTransformer())
            // Removes every listener already registered, so this holder is the only one forwarding
            // selections.
            this.viewPager.clearOnPageChangeListeners()
            this.viewPager.addOnPageChangeListener(this)
            // Stays hidden until onDetailLoaded decides ads should show.
            ViewRecycler.hide(adContainer)
        }

        override fun onPageSelected(i: Int) {
            handlePageSelected(i)
        }

        override fun onPageScrolled(i: Int, v: Float, i1: Int) {

        }

        override fun onPageScrollStateChanged(i: Int) {

        }
    }

    /**
     * Request for the follow-on story list. Each parsed model gets the activity's request context
     * and has firstPage set to false.
     */
    internal class ListModelRequest(url: String?, private val fragment: WebStoryDetailFragment, clazz: Class<FeedResponse>, listener: Response.Listener<FeedResponse>, errorListener: Response.ErrorListener) : JsonRequest<FeedResponse>(clazz, url, listener, errorListener) {

        @Throws(IllegalAccessException::class, InstantiationException::class)
        override fun createModel(): FeedResponse {
            val listModel = super.createModel()
            listModel.requestContext =
                    ConfigProvider.requestContext(this.fragment.activity)
            listModel.firstPage = false
            return listModel
        }
    }

}
