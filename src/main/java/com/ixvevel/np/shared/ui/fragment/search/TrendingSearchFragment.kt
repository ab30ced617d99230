/*
 * Shows a search screen list that joins a header ad, a trending list and an ad slot into one
 * recycler adapter. Creation first builds the ad manager and the analytics info, then the adapters
 * that need that manager. requestData registers the fragment with the root feed manager, whose
 * onSuccess callback hides the progress bar and starts both ad loads.
 */
package com.ixvevel.np.shared.ui.fragment.search

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseFeedFragment
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.analytics.AnalyticsInfo
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.helper.AdsManagerFactory
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.screens.adapters.header.HeaderAdapter
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.items.AdItem
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.SectionParser

class TrendingSearchFragment : BaseFeedFragment<TrendingSearchFragment.FragmentHolder>(),
    View.OnClickListener, RootFeedListener {

    private var pubLanguage: PubLanguage? = null
    private val headerAdapter = HeaderAdapter()
    private val trendingAdapter = TrendingAdapter(R.layout.trending_list_item)
    private lateinit var adAdapter: AdItem
    private val analytics = AnalyticsInfo()
    /**
     * Set in initAds during onCreate and shared by the ad slot, the header ad load and the cache
     * flag in onDataLoaded.
     */
    private var adManager: AdsRequestManager? = null

    /**
     * Adapter order sets the on-screen order: header first, trending items next, the ad slot last.
     */
    private fun setupAdapters() {
        val mainAdapter = AdapterGroup()
        adAdapter = AdItem(R.layout.ctn_dfp_fan_ad,adManager)
        mainAdapter.addAdapter(headerAdapter)
        mainAdapter.addAdapter(trendingAdapter)
        mainAdapter.addAdapter(adAdapter)
        setRecyclerAdapter(mainAdapter)
    }

    /**
     * Fills the analytics info later passed to the header ad, and builds the ad manager from the
     * publication language and the ad info in the fragment arguments.
     */
    private fun initAds() {
       pubLanguage = PubLanguage.from(activity)
        analytics.setCategory("Search")
        analytics.setScreenName("Search")
        analytics.setTemplate("Home-01")
        val adInfo = DetailArgs.getAdInfo(arguments)
        adManager = AdsManagerFactory.getInstance(context).createAdsManager(context, pubLanguage, adInfo)
        adManager?.setPageType("articlelist")
    }

    private fun showProgress(flag: Boolean) {
        val holder = currentHolder()
        ViewRecycler.setVisible(holder?.progressBar, flag)
    }

    override fun requestData() {
        super.requestData()
        AppConfigHelper.getRootFeedManager(requireActivity()).addListener(this, false)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: setupAdapters hands adManager to AdItem, so running it first would give
        // the item a null manager.
        initAds()
        setupAdapters()
    }

    public override fun onResume() {
        super.onResume()
        Analytics.trackScreen(activity, "SearchScreen")
    }

    override fun createViewHolder(root: View): FragmentHolder {
        return FragmentHolder(root, R.id.recyclerView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_trending_search
    }

    override fun onViewHolderCreated(c: FragmentHolder, args: Bundle?) {
        super.onViewHolderCreated(c, args)
        // Shows the spinner only while the list has zero items, such as on a first open; a
        // recreated view that already has items skips it.
        showProgress(getListAdapter().itemCount == 0)
    }

    override fun onFeedError(ex: VolleyError) {
        super.onFeedError(ex)
    }

    override fun onItemClick(position: Int, holder: RecyclerView.ViewHolder, item: View, parent: RecyclerView) {}
    override fun onSuccess(feedResponse: FeedResponse) {
        // Drops a feed result that arrives after the fragment has left its activity; this check
        // also lets requireActivity below find an activity.
        if (activity == null) {
            return
        }
        showProgress(false)
        headerAdapter.loadAd(pubLanguage, feedResponse.adsConfig, feedResponse.publicationFeed.languageInfo, "", analytics, adManager, false, true)
        val activity = requireActivity()
        adAdapter.loadAd(activity, pubLanguage, "others", "mrec1")
    }

    override fun onError(error: VolleyError) {}
    override fun onDataLoaded(fromCache: Boolean) {
        super.onDataLoaded(fromCache)
        // The !! relies on initAds having set adManager in onCreate; a null manager here throws.
        adManager!!.setFromCache(fromCache)
    }

    override fun getScreenName(): String {
        return "Trending"
    }

    inner class FragmentHolder(root: View, recyclerId: Int) :
        BaseFeedFragment.BaseHolder(root, recyclerId) {
        val progressBar: View = root.findViewById(R.id.progressBar)

        private fun onParentClick(v: View) {
            SectionParser.hideKeyboard(v)
        }

        override fun createLayoutManager(c: Context): RecyclerView.LayoutManager {
            return LinearLayoutManager(c, RecyclerView.VERTICAL, false)
        }

        init {
            // Tapping the screen background hides the soft keyboard.
            root.findViewById<View>(R.id.parent_relativeLayout).setOnClickListener { view -> onParentClick(view) }
        }
    }
}
