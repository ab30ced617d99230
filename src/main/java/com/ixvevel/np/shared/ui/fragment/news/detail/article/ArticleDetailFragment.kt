/*
 * Drives an article detail screen. It waits for the root feed, builds the list adapters, requests
 * the article and binds it, then loads banner and Colombia ads, comment counts and related items
 * around it. Control starts in onViewReady, which registers for the feed. onSuccess stores
 * sectionInfo and then either requests the detail or, for bookmarked items, binds it at once;
 * onRequestSuccess routes each parsed response by its type. Shared state such as article,
 * sectionInfo, itemBookMarked and the read-progress counters ties the bookmark, analytics and
 * scroll-depth paths together. Subclasses supply the detail request, extra adapters and the
 * progress maximum.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.article

import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.colombia.android.service.ItemResponse
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.android.volley.Request as VolleyRequest
import com.ixvevel.np.android.volley.Response as VolleyResponse
import com.ixvevel.np.android.volley.toolbox.StringRequest
import com.ixvevel.np.core.db.DbOperation
import com.ixvevel.np.core.fragment.BasePagerFragment
import com.ixvevel.np.core.fragment.BaseRecyclerFragment
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.ads.SectionAdConfig
import com.ixvevel.np.data.model.detail.DetailItem
import com.ixvevel.np.data.model.poll.CategoryHolder as DetailListItem
import com.ixvevel.np.data.model.detail.NextNewsCategory
import com.ixvevel.np.data.model.rootfeed.FeedResponse as LoadMasterFeed
import com.ixvevel.np.data.model.feed.MasterFeedConfig
import com.ixvevel.np.data.model.news.detail.MovieDetailResponse
import com.ixvevel.np.data.model.news.detail.NewsDetailResponse
import com.ixvevel.np.data.model.news.detail.ads.BaseAdRequestItem
import com.ixvevel.np.data.model.news.detail.ads.PlayStoreAdRequestItem
import com.ixvevel.np.data.model.news.detail.ads.ProductAdRequestItem
import com.ixvevel.np.data.model.news.detail.story.StoryResponse
import com.ixvevel.np.data.model.related.RelatedArticlesInfo
import com.ixvevel.np.data.model.feed.FeedResponse as SectionFeedResponse
import com.ixvevel.np.data.model.video.RelatedVideoItem
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder as BaseItemAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter as BaseRecyclerAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.analytics.AnalyticsTracker
import com.ixvevel.np.shared.config.DetailIconConfig
import com.ixvevel.np.shared.manager.AdManager
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.managers.AppConfigs
import com.ixvevel.np.shared.manager.BookmarkDbHelper
import com.ixvevel.np.shared.manager.ColombiaAdConfig
import com.ixvevel.np.shared.manager.DetailUrlResolver
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.screen.adapter.NewsListAdapter
import com.ixvevel.np.shared.screen.fragment.DetailArgs as FragmentArgs
import com.ixvevel.np.shared.screen.fragment.pager.DetailPagerData
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.ads.AdLoadListener as AdListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo as AdRequest
import com.ixvevel.np.shared.ui.ads.items.AdItem
import com.ixvevel.np.shared.ui.ads.adapters.ColombiaAdAdapter
import com.ixvevel.np.shared.ui.ads.base.StickyAdTarget as BaseAdView
import com.ixvevel.np.shared.ui.ads.base.StickyAdView
import com.ixvevel.np.shared.ui.fragment.home.widget.SectionTabLayout
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailActionListener
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailRowAdapter
import com.ixvevel.np.shared.ui.fragment.news.detail.NextNewsAdapter
import com.ixvevel.np.shared.ui.fragment.news.detail.helper.DetailIcons
import com.ixvevel.np.shared.ui.fragment.news.detail.helper.DetailUtils
import com.ixvevel.np.shared.ui.fragment.news.detail.photo.PhotoDetailFragment
import com.ixvevel.np.shared.ui.fragment.news.detail.related.RelatedArticlesAdapter
import com.ixvevel.np.shared.ui.fragment.news.detail.related.RelatedVideosAdapter
import com.ixvevel.np.shared.ui.fragment.news.detail.video.VideoDetailFragment
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.BookmarkUtils
import com.ixvevel.np.shared.utils.ItemActions
import com.ixvevel.np.shared.utils.RequestFactory
import com.ixvevel.np.shared.utils.SectionParser
import app.util.url.ParseUtils
import java.util.AbstractMap

abstract class ArticleDetailFragment : BaseDetailFragment(), RootFeedListener, DetailActionListener {

    /**
     * Receives the organic items of a Colombia ad response in showAdItems. It is created with
     * adapter id 10007 in initAdapters and stays null until then.
     */
    private var organicAdapter: ColombiaAdAdapter? = null
    /**
     * Works like organicAdapter but for paid items, with adapter id 10008.
     */
    private var paidAdapter: ColombiaAdAdapter? = null
    /**
     * Time in milliseconds of the previous tap on a detail row, compared in onDetailTap. It starts
     * at zero, so the first tap never counts as a double tap.
     */
    private var lastTapTime: Long = 0

    /**
     * Title, image, category name and category link of the following story. They are read from the
     * arguments in readArguments and passed to the next-news row by bindNextNews; each stays null
     * when its key is absent.
     */
    private var nextNewsTitle: String? = null
    private var nextNewsImage: String? = null
    private var nextNewsCategory: String? = null
    private var nextNewsCategoryLink: String? = null


    /**
     * Copied from the feed's detail config in onSuccess; stays false when the feed has no detail
     * config.
     */
    private var videoEnabled: Boolean = false
    /**
     * Created together with the view holder and consumed by trackDetailLoad, which sets it back to
     * null after sending, so each created tracker reports the detail load at most once.
     */
    private var tracker: AnalyticsTracker? = null
    /**
     * Also serves as the flag that initAdapters has already run, because it is only assigned
     * there.
     */
    private var newsAdapter: NextNewsAdapter? = null
    private var relatedAdapter: RelatedVideosAdapter? = null
    /**
     * Banner row, added after the related videos row and before the related articles row in
     * initAdapters, and loaded by showBannerAd.
     */
    private var bannerAd: AdItem? = null
    private var widgetAdapter: RelatedArticlesAdapter? = null
    /**
     * Set once trackDetailLoad has sent its event, so onStop no longer reports the screen as
     * dropped.
     */
    private var skipTracking = false
    /**
     * Guards loadDetailAds against overlapping runs. It is cleared on every exit of that method
     * and when the view is destroyed.
     */
    private var adLoading = false

    // Scroll depth tracking
    private var readProgress = 0
    /**
     * Last value passed to setProgressMax. While it is zero no item has been bound, and onPageLeft
     * sends no scroll-depth event.
     */
    private var maxProgress = 0
    /**
     * Set by onAdapterInteraction when related articles or related videos are reached. Either flag
     * makes onPageLeft report 100 percent with a suffix.
     */
    private var articleShown = false
    private var videoShown = false
    /**
     * Set on every onPageVisible and cleared once a scroll-depth event is sent, so each visit to
     * the page reports at most once.
     */
    private var scrollDepthPending = false
    /**
     * Returns the maximum of the read-progress bar for a bound item, given its content count.
     * setProgressMax stores it as maxProgress, which is the denominator of the scroll-depth ratio.
     */
    protected abstract fun getProgressMax(
            item: DetailItem,
            count: Int
    ): Int

    /**
     * Stops playback through ttsController; this and the other playback callbacks do nothing when
     * no controller exists.
     */
    override fun onPlaybackStopped() {
        ttsController?.stopPlayback()
    }

    /**
     * Subscribes to the root feed only while sectionInfo is unknown, and onSuccess then fills it.
     * Without an attached activity nothing is registered.
     */
    private fun registerLoader() {
        if (activity == null) return
        if (sectionInfo == null) AppConfigHelper.getRootFeedManager(requireActivity()).addListener(this, false)
    }

    final override fun onViewReady() {
        super.onViewReady()
        registerLoader()
    }

    /**
     * Only the next-story fields are read here; a missing key leaves its field null.
     */
    override fun readArguments(args: Bundle) {
        nextNewsTitle = args.getString("nextNewsTitle")
        nextNewsImage = args.getString("nextNewsImage")
        nextNewsCategory = args.getString("nextNewsCategory")
        nextNewsCategoryLink = args.getString("nextNewsCategoryLink")
    }

    final override fun onPlaybackStarted() {
        ttsController?.setPlaybackActive(true)
    }

    final override fun onPlaybackPaused() {
        ttsController?.setPlaybackActive(false)
    }

    /**
     * Pull-to-refresh delegates to refreshDetail.
     */
    final override fun onRefresh() {
        refreshDetail()
    }

    /**
     * adLoading is cleared so a recreated view can start loading ads again. The speech controller
     * releases its resources before the base class tears the view down.
     */
    override fun onViewDestroyed() {
        adLoading = false
        ttsController?.release(activity)

        super.onViewDestroyed()
    }

    /**
     * Leaving the page in a pager also releases the text-to-speech controller for this page.
     */
    final override fun onPageHidden() {
        super.onPageHidden()
        ttsController?.release(activity)
    }

    /**
     * Arms a new scroll-depth report for this visit, which onPageLeft sends.
     */
    override fun onPageVisible() {
        super.onPageVisible()
        scrollDepthPending = true
    }

    override fun onReadProgress(progress: Int) {
        updateReadProgress(progress)
    }

    /**
     * Returns "/" plus the lowercased default section name, for example "/article" when
     * defaultSectionName is not overridden.
     */
    final override fun getTemplateName(): String {
        return "/" + getSectionKey()
    }

    /**
     * Toggles the bookmark. An item not yet bookmarked is saved either from the offline copy held
     * when the screen was opened from bookmarks, or by first downloading detailUrl. An empty
     * offline copy saves nothing. A bookmarked item is removed.
     */
    private fun onBookmarkClick() {
        if (!itemBookMarked) {
            if (fromBookmark) {
                if (!TextUtils.isEmpty(bookmarkOfflineData)) {
                    saveBookmark(bookmarkOfflineData)
                }
            } else {
                fetchBookmarkContent()
            }
        } else {
            removeBookmark()
        }
    }

    // A second tap within a second toggles text-to-speech
    private fun onDetailTap() {
        // On devices without text-to-speech support, taps are ignored entirely and lastTapTime is
        // not updated.
        if (!DetailUtils.isTtsSupported(activity)) return
        val currentTimeMillis = System.currentTimeMillis()
        // lastTapTime is updated on every tap, so taps at 0, 500 and 900 ms toggle twice, because
        // the gaps of 500 and 400 ms are both under 1000.
        val elapsed = currentTimeMillis - lastTapTime
        lastTapTime = currentTimeMillis
        if (elapsed >= 1000L) return
        toggleTts("DoubleTap")
    }

    /**
     * Deletes the row for the article uid and publication code. The UI changes only in onComplete
     * and only if the fragment is still attached; errors are dropped.
     */
    private fun removeBookmark() {
        if (activity != null && null != article) {
            BookmarkDbHelper.getInstance(activity)
                    .removeBookmark(
                            article.uid,
                            pubLang.publicationCode,
                            object : DbOperation.Transaction.Callback {
                                override fun onComplete(
                                        transaction: DbOperation.Transaction,
                                        count: Int
                                ) {
                                    if (activity == null) return
                                    itemBookMarked = false
                                    SectionParser.showMessage(
                                            pubLang.languageCode,
                                            activity,
                                            AppConfigHelper.getStrings(activity).getBookmarkRemovedMessage()
                                    )
                                    Analytics.trackEvent(
                                            activity,
                                            "Bookmark-Remove",
                                            "Tap",
                                            pageType + "/" + article.title
                                    )

                                    // Tag 2 is the bookmark icon, so this switches it to its
                                    // unselected image.
                                    updateActionIcon(2, false)
                                }

                                override fun onError(
                                        transaction: DbOperation.Transaction,
                                        e: Exception
                                ) {}
                            }
                    )
        }
    }

    /**
     * Builds the "ua" user property, for example "bkm:<pub name>/<analytics path>/<content type>".
     * The last part is left out when contentType is empty.
     */
    private fun reportBookmarkUa() {

        var label = "bkm:" + Analytics.getPubName(pubLang)

        label += "/" + buildAnalyticsPath()

        val contentType = contentType
        if (!TextUtils.isEmpty(contentType)) {
            label += "/$contentType"
        }

        Analytics.setUserProperty(activity, "ua", label)
    }

    /**
     * Sends a "Detail-Dropped" event for the section key and section name. It does nothing once
     * tracker is null, and any builder step that returns null ends the chain without sending.
     */
    private fun reportDropped() {
        if (tracker == null || activity == null) return
        var event = tracker!!.withScreen(getSectionKey())
        if (event != null) {

            event = event.withAction("Detail-Dropped")
            if (event != null) {

                event = event.withLabel(sectionName)
                event?.send(activity, pubLang)
            }
        }
    }

    final override fun isVideoEnabled(): Boolean {
        return videoEnabled
    }

    /**
     * The category name and link are wrapped in a NextNewsCategory. If the next-news adapter does
     * not exist yet, nothing is bound.
     */
    protected fun bindNextNews() {
        val category = NextNewsCategory()
        category.setName(nextNewsCategory)
        category.setLink(nextNewsCategoryLink)
        newsAdapter?.bind(
                AppConfigHelper.getStrings(activity).getNextStoryLabel(),
                nextNewsTitle,
                nextNewsImage,
                category,
                pubLang
        )
    }

    /**
     * Hides the loader and asks for the error view; showErrorView keeps any content already shown.
     */
    final override fun onErrorResponse(error: VolleyError) {
        ViewRecycler.hide(getViewHolder()?.loaderView)
        showErrorView()
    }

    /**
     * Narrows the base holder to ArticleViewHolder, which createViewHolder always builds through
     * createArticleViewHolder.
     */
    override fun getViewHolder(): ArticleViewHolder? {
        return super.getViewHolder() as ArticleViewHolder?
    }

    /**
     * Called once from initAdapters, before the shared rows are added, with the feed config
     * received in onSuccess.
     */
    protected abstract fun onInitAdapters(config: MasterFeedConfig)

    /**
     * Stores the bookmark only while the view exists and an article is loaded. Before the values
     * are built, sectionType is folded by normalizeIndex and the fragment kind is turned into
     * pageTypeId.
     */
    private fun saveBookmark(content: String) {
        if (isViewDestroyed || null == article) return

        val values =
                BookmarkUtils.createBookmarkValues(
                        article.uid,
                        content,
                        normalizeIndex(sectionType),
                        pubLang.publicationCode,
                        detailUrl,
                        sectionNameEng,
                        pageTypeId
                )
        BookmarkDbHelper.getInstance(activity)
                .insertBookmark(
                        values,
                        object : DbOperation.Transaction.Callback {
                            override fun onComplete(
                                    transaction: DbOperation.Transaction,
                                    count: Int
                            ) {
                                // The callback can arrive after the fragment has detached; in that
                                // case no state or UI is touched.
                                if (activity == null) return
                                itemBookMarked = true
                                SectionParser.showToast(
                                        activity,
                                        AppConfigHelper.getStrings(activity).getBookmarkSavedMessage()
                                )
                                reportBookmarkUa()
                                Analytics.trackEvent(
                                        activity,
                                        "Bookmark",
                                        "Tap",
                                        pageType + "/" + article.title
                                )
                                updateActionIcon(2, true)
                            }

                            override fun onError(
                                    transaction: DbOperation.Transaction,
                                    e: Exception
                            ) {}
                        }
                )
    }

    /**
     * Returns 3 for video detail, 4 for photo detail and 0 for every other subclass, based on the
     * runtime class.
     */
    private val pageTypeId: Int
        get() = when (this) {
            is VideoDetailFragment -> 3
            is PhotoDetailFragment -> 4
            else -> 0
        }

    /**
     * Values below the maximum are lowered by one, so 100 percent only counts once progress
     * reaches maxProgress. With a maximum of 20, progress 19 stores 18 and progress 20 stores 20.
     * readProgress keeps the highest value seen, while the bar shows the current value.
     */
    private fun updateReadProgress(progress: Int) {
        var value = progress
        if (value < maxProgress) {
            value--
        }
        readProgress = readProgress.coerceAtLeast(value)
        getViewHolder()?.readProgressBar?.progress = value
    }

    /**
     * Resets the bar to zero with the new maximum and makes it visible; this runs for each bound
     * item.
     */
    private fun setProgressMax(max: Int) {
        maxProgress = max
        ViewRecycler.show(getViewHolder()?.readProgressBar)
        getViewHolder()?.readProgressBar?.max = max
        getViewHolder()?.readProgressBar?.progress = 0
    }

    /**
     * Moves the parent pager forward one page with smooth scrolling. If the parent is not a
     * BasePagerFragment or has no pager, nothing happens and no event is sent. Any exception, such
     * as a failed cast of the parent's holder, is logged instead of thrown.
     */
    private fun goToNextStory() {
        try {
            val parent = parentFragment
            var pager: ViewPager? = null

            if (parent is BasePagerFragment) {
                val holder = parent.getViewHolder() as BasePagerFragment.BasePagerFragmentVH
                pager = holder.viewPager
            }

            if (pager == null) return

            val nextItem: Int = pager.currentItem + 1
            pager.setCurrentItem(nextItem, true)

            Analytics.trackEvent(
                    activity,
                    "ArticleEnd",
                    "Tap",
                    "Next_Story"
            )
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Each list goes to its own adapter only when it is non-empty, so a null or empty response
     * leaves the existing ad rows unchanged.
     */
    private fun showAdItems(response: ItemResponse?) {
        val adConfig = AppConfigHelper.getStrings(activity).getSponsoredLabel()

        if (response?.organicItems != null && response.organicItems.size > 0) {
            organicAdapter?.setItems(adConfig, response, response.organicItems)
        }
        if (response?.paidItems != null && response.paidItems.size > 0) {
            paidAdapter?.setItems(adConfig, response, response.paidItems)
        }
    }

    /**
     * When requestAdEnabled is set, the controller's ads are requested as well, before the banner
     * load.
     */
    private fun showBannerAd(config: SectionAdConfig, requestAdEnabled: Boolean) {
        if (isViewDestroyed) return

        if (requestAdEnabled) loadAds(requestAdEnabled)
        bannerAd?.loadAd(activity, pubLang, config.getBannerAds(), requestAdEnabled)
    }

    /**
     * Runs only for a non-empty ad code while the page is visible and Colombia ads are enabled.
     * The cache is keyed by the ad code under 300 and has three outcomes: a successful entry is
     * shown directly, a missing entry starts a request, and any other entry starts no new request.
     * A loaded ItemResponse is cached before it is shown, and a failure removes the entry so a
     * later call can request again.
     */
    private fun loadAdsFor(configUrl: String?) {
        if (TextUtils.isEmpty(configUrl)) return
        if (isUserVisible && ColombiaAdConfig.getInstance(context).isEnabled()) {
            val cached = getCachedAd(configUrl, 300)
            if (cached != null && cached.key && cached.value != null) {
                showAdItems(cached.value as ItemResponse)
            } else if (cached == null) {
                val adManager = AdManager.getInstance(activity)
                val adRequest = adManager.createAdRequest(adContext, 1, 0)
                adRequest.setAdCode(configUrl)
                adRequest.setContentUrl(adContentUrl)
                adRequest.setSectionName(adSectionName)
                adManager
                        .loadAd(
                                activity,
                                adContext,
                                adRequest,
                                object : AdListener {
                                    override fun onAdLoaded(adRequest: AdRequest, adObject: Any) {
                                        if (adObject is ItemResponse) {
                                            putCachedAd(
                                                    300,
                                                    configUrl,
                                                    AbstractMap.SimpleEntry<Boolean, Any>(true, adObject)
                                            )
                                            showAdItems(adObject)
                                        }
                                    }

                                    override fun onAdDisplayed(adObject: Any) {
                                        ItemActions.handleAdDisplay(adContext, adObject)
                                    }

                                    override fun onAdFailed(adRequest: AdRequest, errorCode: Int) {
                                        removeCachedAd(300, configUrl)
                                    }
                                }
                        )
            }
        }
    }

    /**
     * Creating the tracker together with the view holder gives trackDetailLoad a fresh one for
     * this view.
     */
    final override fun createViewHolder(root: View): BaseRecyclerFragment.BaseRecyclerFragmentVH {
        tracker = AnalyticsTracker.create()
        return createArticleViewHolder(root, R.id.recyclerView)
    }

    /**
     * Requests the related feed, used only for section type 12. The id is filled into
     * relatedFeedUrl, and the request is tagged 1004, an id that onRetryRequest does not single
     * out.
     */
    private fun createRelatedRequest(id: String) {
        val url = ParseUtils.fillTemplate(sectionInfo?.relatedFeedUrl, id, null)
        val mRelatedRequest = RequestFactory.createFeedRequest(url, this, this)
        mRelatedRequest.setPriority(VolleyRequest.Priority.LOW)
        mRelatedRequest.setMode(1)
        mRelatedRequest.setRequestId(1004)
        addRequest(mRelatedRequest)
    }

    /**
     * Requests the comment count. The domain comes from sectionInfo and the article's domain, and
     * the path from commentCountUrl with the id filled in. Tag 1003 lets onRetryRequest rebuild
     * the request, which needs article to be set.
     */
    private fun createSectionRequest(id: String?): VolleyRequest<*> {
        val sectionUrl = ParseUtils.getDomainUrl(
                sectionInfo,
                article.domain
        ) + ParseUtils.fillTemplate(sectionInfo?.commentCountUrl, id, null)
        val request = RequestFactory.createRequest(sectionUrl, this, this)
        request.setPriority(VolleyRequest.Priority.LOW)
        request.setRequestId(1003)
        addRequest(request)
        return request
    }

    /**
     * Downloads detailUrl as text and saves the body as the bookmark. If the download fails,
     * nothing is saved.
     */
    private fun fetchBookmarkContent() {
        val request = StringRequest(
                VolleyRequest.Method.GET,
                detailUrl,
                { _, responseObject -> saveBookmark(responseObject) },
                { _ -> }
        )
        requestQueue.add(request)
    }

    /**
     * Only the first feed delivery is used, and none after the view is destroyed. The order
     * matters: sectionInfo and config come first, then the adapters and setAdapter, then ads
     * unless they load lazily. The detail comes last: bookmarked items are bound directly because
     * article is already present, and all others are requested.
     */
    final override fun onSuccess(loadMasterFeed: LoadMasterFeed) {
        if (sectionInfo != null) return
        if (isViewDestroyed) return

        sectionInfo = loadMasterFeed.masterFeed
        val cfg = loadMasterFeed.getConfig()
        if (cfg.getDetailConfig() != null) {
            videoEnabled = cfg.getDetailConfig()!!.isVideoEnabled()
        }
        applyFeedConfig(cfg)

        initAdapters(cfg)
        setAdapter(adapter)
        if (!isLazyAdLoad) loadAds(false)

        if (fromBookmark) bindDetailItem(article) else requestDetail(false)

        getViewHolder()?.sectionTabs?.setPubLang(pubLang)
    }

    /**
     * Dispatches by response type. News and movie wrappers are unwrapped to a DetailItem, while
     * story and section feed data go to the speech controller. Exceptions are logged so the base
     * handler still runs.
     */
    final override fun onRequestSuccess(
            response: VolleyResponse<*>,
            responseObject: Any
    ) {
        if (activity == null) return
        try {
            showProgress(false)
            when (responseObject) {
                is NewsDetailResponse -> onDetailLoaded(response, responseObject.getNewsdetailitem())
                is MovieDetailResponse -> onDetailLoaded(response, responseObject.getMoviedetailitem())
                is DetailItem -> onDetailLoaded(response, responseObject)
                is StoryResponse -> ttsController?.bindStoryData(
                        responseObject.getStoryItems(),
                        responseObject.getStoryInfo(),
                        sectionType
                )
                is SectionFeedResponse -> ttsController?.bindFeedData(
                        true,
                        responseObject.items,
                        detailId
                )
            }
        } catch (ignored: Exception) {
            Logger.logException(ignored)
        }
        super.onRequestSuccess(response, responseObject)
    }

    /**
     * The successful load is tracked before the item is bound.
     */
    private fun onDetailLoaded(
            response: VolleyResponse<*>?,
            item: DetailItem
    ) {
        trackDetailLoad(response, null)
        bindDetailItem(item)
    }

    override fun getStickyAdView(): BaseAdView? {
        return getViewHolder()?.stickyAdView
    }

    /**
     * Looks up the bookmark table for this uid in the current publication and language. Double
     * quotes in the uid and single quotes in the publication name are doubled before going into
     * the SQL text, and the name matches as a case-insensitive substring of app_name.
     * itemBookMarked changes only when the cursor is non-null, the callback receives false when it
     * is null, and the cursor is always closed.
     */
    fun queryBookmark(
            uid: String,
            callback: BaseDetailFragment.BookmarkStatusCallback?
    ) {
        if (TextUtils.isEmpty(uid)) return

        val query =
                "SELECT * FROM bookmark_table WHERE bookmark_uid_2 = \"" +
                        uid.replace("\"", "\"\"") +
                        "\" AND app_name LIKE '%" +
                        pubLang.publicationName?.replace("'", "''") +
                        "%' COLLATE NOCASE AND language_code=" +
                        pubLang.languageCode
        BookmarkDbHelper.getInstance(activity).runQuery(
                1001,
                query
        ) { requestType: Int, cursor: Cursor? ->
            try {
                var added = false
                if (requestType == 1001) {
                    if (cursor != null) {
                        added =
                                if (cursor.count > 0) true else false
                        itemBookMarked = added
                    }
                }
                callback?.onBookmarkStatus(uid, added)
            } catch (ignored: Exception) {
                Logger.logException(ignored)
            } finally {
                cursor?.close()
            }
        }
    }

    final override fun hasNoDetailItem(): Boolean {
        return article == null
    }

    /**
     * Routes taps by the id of the child adapter that owns the row. Ids 10001 to 10003 count
     * toward the double tap, 10005 opens related articles at the child position, 10004 opens
     * comments, and 10009, the next-news row, moves the pager.
     */
    override fun onItemClick(
            position: Int,
            viewHolder: RecyclerView.ViewHolder,
            view: View,
            parent: RecyclerView
    ) {
        val adapter = parent.adapter as BaseRecyclerAdapter?
        val adapterPosition = adapter?.getAdapterItem(position)
        // getAdapterItem maps the list position to a child adapter and its own position. A
        // position it can't map is ignored.
        val cfg = adapterPosition ?: return
        val row = cfg.adapter
        when (row.getAdapterId()) {
            10001, 10002, 10003 -> onDetailTap()

            10005 -> openRelatedArticles(
                    row,
                    cfg.position
            )

            10004 -> openComments()
            10009 -> goToNextStory()
            else -> {}
        }
    }

    /**
     * After the base handling, a tap in the related videos row opens that video with source
     * "related".
     */
    override fun onItemAction(
            parent: BaseItemAdapter<*>?,
            position: Int,
            id: String?,
            tag: Any?
    ) {
        super.onItemAction(parent, position, id, tag)
        if (parent is RelatedVideosAdapter) {
            val internalItem = parent.getItems()[position] as RelatedVideoItem
            openRelatedVideo(internalItem, "related")
        }
    }

    /**
     * Builds the detail request for an already resolved URL; requestDetail then sets its id, mode
     * and priority.
     */
    protected abstract fun createDetailRequest(url: String): VolleyRequest<*>

    /**
     * Returns null when the URL is empty or the isPlayStoreEnabled resource is false. The item
     * position is adId plus one, so adId 3 gives position 4.
     */
    protected fun createPlayStoreAdItem(
            url: String?,
            adId: Int
    ): PlayStoreAdRequestItem? {
        if (TextUtils.isEmpty(url) || !resources.getBoolean(R.bool.isPlayStoreEnabled)) return null
        val playStoreAdRequestItem = PlayStoreAdRequestItem()
        playStoreAdRequestItem.setPosition(adId + 1)
        playStoreAdRequestItem.setUrl(url)
        playStoreAdRequestItem.initialize()

        return playStoreAdRequestItem
    }

    /**
     * As with the Play Store item, the position is adId plus one.
     */
    protected fun createProductAdItem(adId: Int): BaseAdRequestItem {
        val product: BaseAdRequestItem = ProductAdRequestItem()
        product.setPosition(adId + 1)
        return product
    }

    final override fun onRetryRequest(request: VolleyRequest<*>?): VolleyRequest<*>? {
        // A retry also restarts the feed load when it never arrived, since onSuccess is
        // what sets up the adapters and the first detail request.
        if (sectionInfo == null && activity != null) {
            AppConfigHelper.getRootFeedManager(requireActivity()).addListener(this, false)
        }

        // Id 1001 is the detail request, and 1003 is the comment count, which is rebuilt for the
        // current article. Any other id, and a null request, falls back to a fresh detail request.
        val requestId = request?.requestId
        if (requestId != null && requestId == 1001) {
            return requestDetail(false)
        } else if (requestId != null && requestId == 1003) {
            return createSectionRequest(
                    article.uid
            )
        }
        return requestDetail(false)
    }

    /**
     * Subclasses may override this to add views, but the result must still be an ArticleViewHolder
     * because getViewHolder casts to it.
     */
    protected open fun createArticleViewHolder(view: View, id: Int): ArticleViewHolder {
        return ArticleViewHolder(view, id)
    }

    final override fun getTrackingCategory(): String {
        return defaultSectionName()
    }

    protected open fun defaultSectionName(): String {
        return "Article"
    }

    final override fun getScreenName(): String {
        return sectionName
    }

    /**
     * Lowercases the default name, giving "article" unless a subclass overrides
     * defaultSectionName. It serves as the analytics screen and the template path.
     */
    protected fun getSectionKey(): String = defaultSectionName().lowercase()

    override fun onItemScrolled(position: Int) {
        // No-op
    }

    /**
     * Records that related content was reached, either through the related videos and related
     * articles adapters or through a DetailRowAdapter reporting position 10005.
     */
    override fun onAdapterInteraction(
            item: BaseRecyclerAdapter?,
            position: Int
    ) {
        if (item is RelatedVideosAdapter) {
            videoShown = true
        } else if (item is RelatedArticlesAdapter) {
            articleShown = true
        } else if (item is DetailRowAdapter && position == 10005) {
            articleShown = true
        }
    }

    /**
     * Sends one ScrollDepth event per visit. Reaching related articles or videos counts as 100
     * percent. Otherwise the integer ratio readProgress*100/maxProgress falls into the bucket 0,
     * 10, 25, 50, 75 or 100; for example, 30 of 40 gives 75. With articleShown set, the category
     * becomes "100%-Article". If no bucket matches, depth is -1, nothing is sent and the pending
     * flag stays set.
     */
    override fun onPageLeft() {
        super.onPageLeft()
        if (maxProgress > 0 && scrollDepthPending) {
            val depth: Int = when {
                articleShown || videoShown -> 100
                else -> when {
                    readProgress * 100 / maxProgress in 0..9 -> 0
                    readProgress * 100 / maxProgress in 10..24 -> 10
                    readProgress * 100 / maxProgress in 25..49 -> 25
                    readProgress * 100 /
                            maxProgress in 50..74 -> 50
                    readProgress * 100 / maxProgress in 75..99 -> 75
                    readProgress * 100 /
                            maxProgress == 100 -> 100
                    else -> -1
                }
            }
            if (depth >= 0) {
                val path = buildAnalyticsPath() + "/" + article.uid
                val scrollCategory = "$depth%" + if (articleShown) "-Article" else if (videoShown) "-Video" else ""
                Analytics.trackEvent(activity, "ScrollDepth", scrollCategory, path)
                scrollDepthPending = false
            }
        }
    }

    /**
     * Sends the "Detail" event once. Its label is the section name plus the response source, or
     * plus the failed request's URL for errors. Afterwards tracker is null and skipTracking is
     * set, so later loads and onStop send nothing more.
     */
    protected fun trackDetailLoad(
            response: VolleyResponse<*>?,
            error: VolleyError?
    ) {
        if (tracker == null || activity == null) return
        var label: String = sectionName
        if (response != null) {
            label += " - " + response.source
        } else {
            val request = error?.errorInfo?.request
            if (request != null) {
                label += " - " + error!!.errorInfo.request.url
            }
        }
        var event: AnalyticsTracker? = tracker?.withResponse(response)
        if (event != null) {
            event = event.withScreen(getSectionKey())
            if (event != null) {
                event = event.withAction("Detail")
                if (event != null) {
                    event = event.withLabel(label)
                    event?.send(activity, pubLang)
                }
            }
        }
        tracker = null
        skipTracking = true
    }

    /**
     * A screen left before its detail load was tracked counts as dropped.
     */
    final override fun onStop() {
        if (!skipTracking) reportDropped()
        super.onStop()
    }

    /**
     * Reports "VideoAbandon" when the speech controller's player is still playing as the fragment
     * is destroyed.
     */
    final override fun onDestroy() {
        if (ttsController?.player != null && ttsController.player.isPlaying()) {
            trackVideoEvent(activity, "VideoAbandon")
        }
        super.onDestroy()
    }

    /**
     * Ads are loaded through the speech controller, and only while the view exists and ads are
     * allowed.
     */
    private fun loadAds(adEnabled: Boolean) {
        if (isViewDestroyed || !isAdsAllowed) return

        ttsController?.loadAds(
                activity,
                adConfigKey,
                pubLang,
                adSectionName,
                adContentUrl,
                adEnabled
        )
    }

    /**
     * Binds a loaded or bookmarked item. Items from bookmarks skip the speech flag, toolbar update
     * and bookmark lookup, and only hide the progress. Then the progress bar is sized from
     * getProgressMax, the content and icons are shown, and the related rows get their data. A
     * comment count is requested when comments are enabled and not disabled for the section type,
     * and section type 12 also requests a related feed.
     */
    private fun bindDetailItem(item: DetailItem) {
        val itemId = item.uid
        setDetailItem(item)
        if (!fromBookmark) {
            ttsAvailable = true
            onDetailItemLoaded(item)

            updateToolbar()

            queryBookmark(itemId, null)
        } else {
            showProgress(false)
        }
        widgetAdapter?.setScreenPath(screenPath)

        if (isLazyAdLoad) loadAds(false)

        setProgressMax(getProgressMax(item, item.contentCount))

        ViewRecycler.show(getViewHolder()?.contentView)

        ViewRecycler.show(getViewHolder()?.iconContainer)

        relatedAdapter?.setData(sectionInfo, item.relatedVideos)
        widgetAdapter?.setData(
                sectionInfo,
                item.relatedArticles,
                isAdsAllowed
        )
        val type = sectionType
        if (!DetailUtils.isCommentCountDisabled(type)) {
            if (isCommentEnabled) createSectionRequest(itemId)
        }
        if (type == 12) {
            createRelatedRequest(itemId)
        }
    }

    /**
     * Runs once, because newsAdapter is assigned here and checked first. The subclass adapters
     * from onInitAdapters are added before the shared rows, which follow in this call order: next
     * news, related videos, banner, related articles, organic ads, paid ads.
     */
    private fun initAdapters(cfg: MasterFeedConfig) {
        if (newsAdapter == null && activity != null) {
            onInitAdapters(cfg)
            newsAdapter = NextNewsAdapter()
            newsAdapter?.setAdapterId(10009)

            adapter.addAdapter(newsAdapter)

            relatedAdapter = RelatedVideosAdapter(
                    adContext,
                    this,
                    pubLang
            )


            adapter.addAdapter(relatedAdapter)

            bannerAd =
                    AdItem(
                            R.layout.ctn_dfp_fan_ad,
                            adContext
                    )
            bannerAd?.setAutoLoad(true)
            adapter.addAdapter(bannerAd)


            widgetAdapter =
                    RelatedArticlesAdapter(
                            adContext,
                            this,
                            childFragmentManager,
                            adSectionName,
                            pubLang,
                            10005
                    )
            adapter.addAdapter(widgetAdapter)

            organicAdapter =
                    ColombiaAdAdapter(10007, pubLang)
            adapter.addAdapter(organicAdapter)

            paidAdapter =
                    ColombiaAdAdapter(10008, pubLang)
            adapter.addAdapter(paidAdapter)
        }
    }

    /**
     * These ids match the tags set in ArticleViewHolder: 1 speech, 2 bookmark, 3 font, 4 comments.
     * Any other id is ignored.
     */
    fun onActionClick(id: Int) {
        when (id) {
            1 -> toggleTts("Tap") // TTS button
            2 -> onBookmarkClick()
            3 -> showFontSettings() // Font
            4 -> openComments()
        }
    }

    /**
     * Only views tagged with an Int reach onActionClick.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val tag = v?.tag
        if (tag is Int) onActionClick(tag)
    }

    /**
     * The icons are set up after the base class has created the holder, so they exist when the
     * listeners are attached.
     */
    override fun onViewHolderCreated(
            fragmentVH: BaseRecyclerFragment.BaseRecyclerFragmentVH,
            savedInstanceState: Bundle?
    ) {
        super.onViewHolderCreated(
                fragmentVH,
                savedInstanceState
        )
        setupToolbarIcons()
    }

    /**
     * The bookmark and font icons are always shown; the speech and comment icons are shown only
     * when supported or enabled. While itemBookMarked is still null, the bookmark state is read
     * from the database for detailId and the icon is updated in the callback.
     */
    private fun setupToolbarIcons() {
        getViewHolder()?.toolbar?.navigationIcon = navIcon

        ViewRecycler.show(getViewHolder()?.bookmarkIcon)
        ViewRecycler.show(getViewHolder()?.fontIcon)

        val bookmarked = itemBookMarked
        if (bookmarked == null) {
            if (!TextUtils.isEmpty(detailId)) {
                queryBookmark(detailId) { _, isBookmarked ->
                    updateActionIcon(2, isBookmarked)
                }
            }
        } else {
            updateActionIcon(2, bookmarked)
        }

        if (DetailUtils.isTtsSupported(activity)) {
            ViewRecycler.show(getViewHolder()?.ttsIcon)
            updateActionIcon(1, ttsPlaying)
        } else ViewRecycler.hide(getViewHolder()?.ttsIcon)

        if (isCommentEnabled) {
            ViewRecycler.show(getViewHolder()?.commentIcon)
            updateActionIcon(4, false)
        } else ViewRecycler.hide(getViewHolder()?.commentIcon)

        updateActionIcon(3, false)

        getViewHolder()?.bookmarkIcon?.setOnClickListener(this)
        getViewHolder()?.ttsIcon?.setOnClickListener(this)
        getViewHolder()?.commentIcon?.setOnClickListener(this)
        getViewHolder()?.fontIcon?.setOnClickListener(this)
    }

    /**
     * The tag selects the icon view, and DetailIcons picks the image from the tag and the selected
     * state. Unknown tags only reach the base class.
     */
    override fun updateActionIcon(
            tag: Int,
            selected: Boolean
    ) {
        super.updateActionIcon(tag, selected)
        when (tag) {
            1 ->
                getViewHolder()?.ttsIcon?.setImageResource(
                        DetailIcons.getIconRes(
                                activity,
                                tag,
                                selected
                        )
                )
            2 ->
                getViewHolder()?.bookmarkIcon?.setImageResource(
                        DetailIcons.getIconRes(
                                activity,
                                tag,
                                selected
                        )
                )
            3 ->
                getViewHolder()?.fontIcon?.setImageResource(
                        DetailIcons.getIconRes(
                                activity,
                                tag,
                                selected
                        )
                )
            4 ->
                getViewHolder()?.commentIcon?.setImageResource(
                        DetailIcons.getIconRes(
                                activity,
                                tag,
                                selected
                        )
                )
        }
    }

    /**
     * Only failures of the detail request, id 1001, are tracked. Connection errors show the
     * no-connection view, and all other errors show the error view.
     */
    final override fun onRequestError(error: VolleyError) {
        super.onRequestError(error)
        showProgress(false)

        if (error.errorInfo.request.requestId == 1001) {
            trackDetailLoad(null, error)
        }

        if (error.isConnectionError()) {
            showNoConnection()
        } else {
            showErrorView()
        }
    }

    /**
     * The base error display is suppressed for connection errors, because onRequestError shows the
     * no-connection view for them.
     */
    final override fun shouldShowError(error: VolleyError?): Boolean {
        return if (error != null && error.isConnectionError()) false else super.shouldShowError(error)
    }

    /**
     * The error view replaces the screen only when nothing has loaded, so an error after the
     * article is shown leaves it in place.
     */
    final override fun showErrorView() {
        if (loadedData == null || article == null) {
            super.showErrorView()
            showProgress(false)
        }
    }

    /**
     * Shows the progress only on the first load, resolves detailUrl through DetailUrlResolver and
     * tags the request with id 1001. A forced refresh sets mode 1, and a visible page gets high
     * priority.
     */
    final override fun requestDetail(forceRefresh: Boolean): VolleyRequest<*> {
        if (article == null) {
            showProgress(true)
        }
        val request = createDetailRequest(DetailUrlResolver.getDetailUrl(activity, detailUrl))
        request.setRequestId(1001)
        if (forceRefresh) {
            request.setMode(1)
        }
        request.setPriority(
                if (isUserVisible) VolleyRequest.Priority.HIGH else VolleyRequest.Priority.NORMAL
        )
        addRequest(request)
        return request
    }

    final override fun onPageSelected(playingNext: Boolean) {
        super.onPageSelected(playingNext)
        // Only request ads if user is looking at the content
        if (isViewDestroyed || !isUserVisible) return
        loadDetailAds(playingNext)
    }

    /**
     * Loads the banner and Colombia ads once the article is present and ads are allowed, with
     * adLoading blocking overlapping calls. A missing ad config aborts the load, and exceptions
     * are logged. adEnabled becomes true after any attempt that found a config.
     */
    protected fun loadDetailAds(requestAdEnabled: Boolean) {
        if (activity == null ||
                adLoading ||
                article == null ||
                !isAdsAllowed
        ) {
            return
        }

        adLoading = true
        val config = AppConfigHelper.getAdConfigProvider(activity).getAdConfig(adConfigKey)

        if (isViewDestroyed || config == null) { adLoading = false; return }
        try {
            showBannerAd(config, requestAdEnabled)
            loadAdsFor(config.getColombiaAdCode())
        } catch (e: Exception) {
            Logger.logException(e)
        }
        adEnabled = true
        adLoading = false
    }

    /**
     * Builds the discussion and count URLs from the article's domain and uid, then opens the
     * comment page with the article title, section type and analytics path.
     */
    private fun openComments() {
        if (isViewDestroyed || article == null) return

        val domain = ParseUtils.getDomainUrl(sectionInfo, article.domain)
        val id = article.uid
        val discussUrl = domain + ParseUtils.fillTemplate(sectionInfo.commentsUrl, id, null)
        val countUrl = domain + ParseUtils.fillTemplate(sectionInfo.commentCountUrl, id, null)

        val bundle =
                FragmentArgs.createCommentArgs(
                        id,
                        discussUrl,
                        article.title.toString(),
                        sectionType,
                        countUrl,
                        detailUrl,
                        buildAnalyticsPath()
                )
        bundle.putString("screenPath", buildAnalyticsPath())
        bundle.putString("content_type", contentType)
        val args = FragmentArgs.putPubLanguage(bundle, pubLang)

        FragmentContentActivity.launch(
                activity,
                args,
                "commentpage",
                0
        )
    }

    /**
     * Inserts the inline ad config after the selected index at widening gaps. With selectedIndex
     * 2, interval 4, three ads and a 20-item list, the inserts land at 6, 11 and 16; the extra 1
     * after the first insert allows for the item just added. A position past the end is skipped
     * but still moves the next one forward.
     */
    private fun insertAdsIntoList(
            relatedList: ArrayList<DetailListItem>,
            selectedIndex: Int
    ) {
        try {
            var position = selectedIndex
            val config = AppConfigs.getInstance(activity).getInlineAdConfig()
            if (config != null && config.isEnabled()) {
                var step = 0
                val freqCycle = config.getInterval()
                val maxAds = AppConfigs.getInstance(activity).getInlineAdCount()
                for (i in 0 until maxAds) {
                    position += freqCycle + step
                    if (position < relatedList.size) {
                        relatedList.add(position, config)
                        step = 1
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Types 1, 15, 17, 19, 23 and 32 to 44 are skipped, along with ads. index counts only the kept
     * items, so it points into relatedList. For example, items [type 1, A, an ad, B] with B tapped
     * give relatedList [A, B] and selectedIndex 1.
     */
    private fun openRelatedArticles(
            item: BaseRecyclerAdapter,
            position: Int
    ) {
        val relatedList = ArrayList<DetailListItem>()

        // Only a NewsListAdapter fills relatedList. selectedIndex stays -1, and nothing opens,
        // unless a kept item matches the tapped one.
        var selectedIndex = -1
        if (item is NewsListAdapter) {
            val items = item.getItems()
            val selectedItem = items[position]

            var index = 0

            for (i in items) {
                val type = i.type
                if (type == 1 || type == 15 || type == 17 || type == 19 || type == 23) continue
                if (type in 32..44) continue

                // Avoid ads
                if (i.isAd()) continue
                if (ParseUtils.isSameItem(i, selectedItem)) {
                    selectedIndex = index
                }
                index++

                relatedList.add(i)
            }
        }
        if (selectedIndex < 0) return
        openRelatedList(relatedList, selectedIndex, "Related_Article")
    }

    /**
     * Ads are inserted into a copy, so relatedList and selectedIndex still name the tapped item
     * for setSelectedUid. The copy becomes the only page list of a DetailPagerData, which is
     * stored in DataHolder, and the returned id is passed to the launched activity.
     */
    private fun openRelatedList(
            relatedList: List<DetailListItem>,
            selectedIndex: Int,
            adTag: String
    ) {
        Analytics.trackEvent(
                activity,
                "ArticleEnd",
                "Tap",
                adTag
        )
        val containerList = ArrayList<List<DetailListItem>>(1)
        val expList = ArrayList<DetailListItem>()
        expList.addAll(relatedList)

        insertAdsIntoList(expList, selectedIndex)
        containerList.add(expList)
        val container = RelatedArticlesInfo()
        container.setTitle(
                AppConfigHelper.getStrings(activity).getRelatedArticlesTitle()
        )
        container.setSectionName(adSectionName)
        container.setSelectedUid(relatedList[selectedIndex].uid)

        val pagerData = DetailPagerData(container)
        pagerData.setPages(containerList)
        pagerData.setSectionNameEng(sectionNameEngParent)

        var extras = FragmentArgs.createDetailArgs(selectedIndex, sectionId, sectionId)
        extras = FragmentArgs.putPubLanguage(extras, pubLang)
        extras.putString(
                "extra_screen_view_param",
                "RelatedArticle"
        )
        extras.putString(
                "section_name_for_ads_webviews",
                "webviewother"
        )

        val dataId = DataHolder.put(listOf(pagerData))

        FragmentContentActivity.launch(
                activity,
                extras,
                "news_detail_content",
                dataId
        )
    }

    /**
     * Returns a bundle that holds only the analytics screen path.
     */
    protected fun getScreenPathBundle(): Bundle {
        val extras = Bundle()
        extras.putString(
                "screenPath",
                buildAnalyticsPath()
        )
        return extras
    }

    /**
     * Looks up the action icons inside the detailIcons container, reorders them and tags them 1 to
     * 4 for onActionClick. The container and the progress bar start hidden until bindDetailItem
     * and setProgressMax show them.
     */
    open inner class ArticleViewHolder(
            itemView: View,
            id: Int
    ) : DetailViewHolder(
            itemView,
            id,
            true
    ) {

        val commentIcon: ImageView?
        val ttsIcon: ImageView?
        val bookmarkIcon: ImageView?
        val fontIcon: ImageView?
        val iconContainer: ViewGroup?
        val readProgressBar: ProgressBar?
        val sectionTabs: SectionTabLayout?
        val stickyAdView: StickyAdView?

        init {
            iconContainer = itemView.findViewById(R.id.detailIcons)
            commentIcon = iconContainer?.findViewById(R.id.commentIcon)
            ttsIcon = iconContainer?.findViewById(R.id.ttsIcon)
            bookmarkIcon = iconContainer?.findViewById(R.id.bookmarkIcon)
            fontIcon = iconContainer?.findViewById(R.id.fontIcon)
            readProgressBar = itemView.findViewById(R.id.readProgressBar)
            sectionTabs = itemView.findViewById(R.id.tabs)
            stickyAdView = itemView.findViewById(R.id.stickyAdView)

            setupIcons()

            commentIcon?.tag = 4
            ttsIcon?.tag = 1
            bookmarkIcon?.tag = 2
            fontIcon?.tag = 3

            ViewRecycler.hide(iconContainer)
            ViewRecycler.hide(readProgressBar)
        }

        // Re-adds the action icons in the configured order
        private fun setupIcons() {
            // Without a comment icon or its parent, nothing is reordered. Names come from a
            // comma-separated order string and must match exactly. Unknown names are skipped and
            // icons that are not named stay removed, so "tts,bookmark" shows only those two, with
            // speech first.
            val icons: ViewGroup = commentIcon?.parent as ViewGroup? ?: return
            icons.removeView(commentIcon)
            icons.removeView(ttsIcon)
            icons.removeView(bookmarkIcon)
            icons.removeView(fontIcon)

            for (id in DetailIconConfig.getIconOrder().split(",")) {
                val icon = when (id) {
                    "comment" -> commentIcon
                    "tts" -> ttsIcon
                    "bookmark" -> bookmarkIcon
                    "font" -> fontIcon
                    else -> null
                }

                if (null != icon) icons.addView(icon)
            }
        }
    }

    companion object {
        /**
         * Folds section types for stored bookmarks: 2, 5, 9, 12, 13, 28 and 29 become 5, and every
         * other value, including 7, is kept. For example, 12 gives 5 and 3 gives 3.
         */
        private fun normalizeIndex(i: Int): Int {
            return if (i == 2 || i == 5) {
                5
            } else if (i == 7) {
                7
            } else if (i == 9 || i == 12 || i == 13 || i == 28 || i == 29) {
                5
            } else {
                i
            }
        }
    }
}
