/*
 * Shows a live blog page: it waits for the root feed to supply a MasterFeed, builds the detail URL
 * from it and loads a FeedPage. That page is then spread over five adapters held in one
 * AdapterGroup: an ad slot, a header, a section, a footer and the update list. Each successful
 * load starts a Handler-driven poll that fetches an update count and compares it with the count of
 * the loaded page. When there are new updates, a tappable "N New Updates" label appears. Tapping
 * it, the refresh icon or swiping forces a reload. Screen-view analytics go through
 * trackScreenView, which the analyticsSent flag gates; several paths reset that flag.
 */
package com.ixvevel.np.shared.liveblog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.toolbox.StringRequest;
import com.ixvevel.np.core.fragment.BaseFragment;
import com.ixvevel.np.data.model.feed2.FeedPage;
import com.ixvevel.np.data.model.rootfeed.FeedResponse;
import com.ixvevel.np.data.model.master.MasterFeed;
import com.ixvevel.np.data.model.section.Section;
import com.ixvevel.np.nplogger.Logger;
import com.ixvevel.np.recycler.adapters.base.AdapterGroup;
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter;
import com.ixvevel.np.recycler.adapters.decoration.SpaceItemDecoration;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.appwidget.WidgetHelper;
import com.ixvevel.np.shared.managers.AppConfigHelper;
import com.ixvevel.np.shared.rootfeed.RootFeedListener;
import com.ixvevel.np.shared.screens.adapters.liveblog.FooterAdapter;
import com.ixvevel.np.shared.screens.adapters.liveblog.HeaderAdapter;
import com.ixvevel.np.shared.screens.adapters.liveblog.SectionAdapter;
import com.ixvevel.np.shared.screens.adapters.liveblog.UpdateAdapter;
import com.ixvevel.np.core.fragment.BaseListFragment;
import com.ixvevel.np.shared.screens.fragments.config.FeatureFlags;
import com.ixvevel.np.shared.ui.ads.AdsRequestManager;
import com.ixvevel.np.shared.ui.ads.items.AdItem;
import com.ixvevel.np.shared.ui.ads.items.AdsSectionAdapter;
import com.ixvevel.np.shared.ui.ads.base.StickyAdTarget;
import com.ixvevel.np.shared.ui.fragment.news.detail.AdEventListener;
import com.ixvevel.np.shared.ui.fragment.news.detail.article.ArticleViewListener;
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView;
import com.ixvevel.np.shared.utils.Analytics;
import com.ixvevel.np.shared.utils.SectionParser;
import com.ixvevel.np.shared.utils.ShareHelper;
import com.ixvevel.np.shared.utils.ShareMessage;

import app.data.network.request.json.JsonRequest;
import app.util.url.ParseUtils;

import org.json.JSONObject;

public class LiveBlogFragment extends BaseListFragment implements RootFeedListener, ArticleViewListener, AdEventListener {
    /**
     * Stays null until onSuccess delivers the root feed. While it is null, fetchArticle registers
     * for the root feed instead of issuing a request.
     */
    private MasterFeed masterFeed;
    private String detailId;
    private String sectionName;
    private String sectionNameEng;
    private String screenPath;
    private boolean isFromDetail;
    /**
     * Limits trackScreenView to one hit per showing. It is cleared when the page is hidden, on
     * every forced fetch and on every fifth scroll count.
     */
    private boolean analyticsSent;

    private FeedPage feedPage;
    private HeaderAdapter headerAdapter;
    private SectionAdapter sectionAdapter;
    private FooterAdapter footerAdapter;
    private UpdateAdapter updateAdapter;

    /**
     * Created without a Looper argument, so it posts to the thread that constructs the fragment.
     * It carries only the update-count poll.
     */
    private final Handler handler = new Handler();
    private Runnable pollRunnable;
    /**
     * Defaults to 10 seconds until onSuccess replaces it with the settings value. For example, a
     * refresh interval of 30 becomes 30 * 1000 = 30000 ms.
     */
    private long pollIntervalMs = 10000;
    /**
     * Count reported by the last loaded FeedPage, used as the baseline the polled count is
     * compared against.
     */
    private int updateCount = 0;

    private String adSectionId;
    /**
     * Taken from the "ad_shown" argument, and true when that argument is absent.
     */
    private boolean adShown;


    /**
     * Looks up the live blog views once per view creation. The share bar stays hidden until
     * bindArticle reveals it after the first successful load.
     */
    public class LiveBlogViewHolder extends ViewHolder {
        public final View progressBar;
        public final SwipeRefreshLayout swipeRefresh;
        public final View shareView;
        public final View shareWhatsAppView;
        public final View shareIconView;
        public final ImageView refreshImage;
        public final LanguageFontTextView updateCountText;

        public LiveBlogViewHolder(View v, int recyclerViewId) {
            super(v, recyclerViewId);
            progressBar = v.findViewById(R.id.progressbar);
            swipeRefresh = v.findViewById(R.id.swipeToRefresh);
            shareView = v.findViewById(R.id.shareView);
            shareWhatsAppView = v.findViewById(R.id.shareWhatsApp);
            shareIconView = v.findViewById(R.id.shareIcon);
            refreshImage = v.findViewById(R.id.img_refresh);
            updateCountText = v.findViewById(R.id.txt_update_count);

            recyclerView().addItemDecoration(new SpaceItemDecoration(0, 1));

            // Sets the update-count label to the publication's language, so the "New Update" text
            // uses that language's font handling.
            updateCountText.setLanguage(publicationInfo.languageCode);

            shareView.setVisibility(View.GONE);

            // isFromDetail is already set here, because readArguments runs in onCreate and Android
            // calls that before the view is created.
            if (isFromDetail)
                hideToolbar();
        }

        @Override
        protected RecyclerView.LayoutManager createLayoutManager(Context context) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            // Returns child views to the shared pool when the RecyclerView detaches, rather than
            // holding on to them.
            layoutManager.setRecycleChildrenOnDetach(true);
            return layoutManager;
        }
    }

    @Override
    public LiveBlogViewHolder getViewHolder() {
        return (LiveBlogViewHolder) super.getViewHolder();
    }

    /**
     * Either an AdItem or an AdsSectionAdapter, chosen by a feature flag in setupAdapters.
     * bindArticle branches on which of the two it holds.
     */
    private BaseWidgetAdapter adAdapter;

    @Override
    protected int getThemeId() {
        return WidgetHelper.getThemeId(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_blog;
    }

    @Override
    public String getAdSectionId() {
        return adSectionId;
    }

    @Override
    public AdsRequestManager getAdFactory() {
        return getAdsRequestManager();
    }

    @Override
    public boolean isAdShown() {
        return adShown;
    }

    @Override
    public String getSectionNameEng() {
        return sectionNameEng;
    }

    @Override
    public StickyAdTarget getAdView() {
        return null;
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onError(VolleyError error) {
    }

    /**
     * Re-sends the screen view on every fifth positive count. Counts 5, 10 and 15 clear
     * analyticsSent and track again; 0, 3 or 7 do nothing.
     */
    @Override
    public void onScrollCount(int count) {
        if (count > 0) {
            if (count % 5 == 0) {
                analyticsSent = false;
                trackScreenView();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder viewHolder, View view, RecyclerView recyclerView) {
    }

    @Override
    protected void onViewHolderCreated(BaseFragment.BaseHolder holder, Bundle savedInstanceState) {
        super.onViewHolderCreated(holder, savedInstanceState);
        bindViews((LiveBlogViewHolder) holder);

        // Shows the spinner only when there is nothing to display yet, so a recreated view that
        // already holds content does not flash it.
        setProgressVisible(((getAdapter() == null) || (getAdapter().getItemCount() == 0)));
    }

    @Override
    protected void onRefreshEnded(int mode) {
        super.onRefreshEnded(mode);
        hideRefreshing();
    }

    @Override
    protected void refreshOnStart() {
        super.refreshOnStart();
        // Issues a non-forced fetch. On first start this only registers for the root feed, because
        // masterFeed is still null.
        fetchArticle(false);
    }

    @Override
    protected Request<?> prepareRequest(Request request) {
        // Without a master feed, no detail URL can be built yet. This call registers for the root
        // feed, while the incoming request is still passed on unchanged.
        if (masterFeed == null) {
            fetchArticle(true);
        }
        return super.prepareRequest(request);
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected boolean shouldRetry(Response request) {
        return false;
    }

    @Override
    protected void onLoadError(VolleyError error) {
        super.onLoadError(error);
        hideRefreshing();
        setProgressVisible(false);
        // showEmptyState is overridden below, so a failed refresh leaves already loaded content on
        // screen.
        showEmptyState();
    }

    @Override
    protected void onLoadSuccess(Response request, Object data) {
        super.onLoadSuccess(request, data);

        setProgressVisible(false);
        // The swipe spinner is cleared only for force-fetched responses; cached or normal loads
        // leave it as it is.
        if (request.isForceFetch())
            hideRefreshing();

        // Only FeedPage data is bound. Binding it also restarts the update-count poll from this
        // fresh baseline.
        if (data instanceof FeedPage) {
            feedPage = (FeedPage) data;
            bindArticle();
            showTitle(feedPage.getPwaTitle());

            scheduleUpdateCount();
        }

    }

    @Override
    protected void showEmptyState() {
        // Skips the empty state whenever the adapter group already has items.
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            super.showEmptyState();
        }
    }

    @Override
    protected BaseFragment.BaseHolder createViewHolder(View v) {
        return new LiveBlogViewHolder(v, R.id.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the adapters are built, because UpdateAdapter is constructed
        // with sectionName.
        readArguments(getArguments());
        setupAdapters();
        setVisibleThreshold(5);
    }

    @Override
    public void onDestroy() {
        // Drops the pending poll so fetchUpdateCount cannot fire after the fragment is destroyed.
        handler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    /**
     * Fills the identity fields from the fragment arguments. With no bundle, every field keeps its
     * default. adSectionId is resolved from sectionNameEng before the Section fallback fills
     * sectionNameEng, so a name taken from the Section object only reaches the ad id through
     * section.getAdSectionId().
     */
    private void readArguments(Bundle bundles) {
        if (bundles == null) {
            return;
        }

        detailId = bundles.getString("detailID");
        sectionName = bundles.getString("sectionName");
        sectionNameEng = bundles.getString("sectionNameEng");
        isFromDetail = bundles.getBoolean("isFromDetail");

        adSectionId = ParseUtils.firstNonEmpty(bundles.getString("sectionAdID"), sectionNameEng);
        adShown = bundles.getBoolean("ad_shown", true);

        String parentSection = bundles.getString("sectionNameEngParent");
        Section section = SectionParser.parseSection(bundles.getString("sectionObject"));
        if (null != section) {
            if (TextUtils.isEmpty(adSectionId)) {
                adSectionId = section.getAdSectionId();
            }
            if (TextUtils.isEmpty(sectionNameEng)) {
                sectionNameEng = section.getNameEng();
            }
        }

        // The section part of the path prefers the English name over the display name, and places
        // the parent section in front of it.
        String sectionPath = ParseUtils.join("/", parentSection, ParseUtils.firstNonEmpty(sectionNameEng, sectionName));

        String primary = bundles.getString("screenPath");
        // An empty or missing screenPath argument falls back to "Home" as the first path segment.
        if (TextUtils.isEmpty(primary)) {
            primary = "Home";
        }
        screenPath = ParseUtils.join("/", primary, sectionPath, bundles.getString("extra_screen_view_param"));
    }

    private void setupAdapters() {
        // Adapters are added to the group in this order: ad, header, section, footer and then the
        // update list.
        AdapterGroup adapterGroup = new AdapterGroup();

        if (FeatureFlags.useDfpHeaderAd) {
            adAdapter = new AdItem(R.layout.detail_ad_dfp_middle, getAdsRequestManager());
        } else {
            adAdapter = new AdsSectionAdapter(getAdsRequestManager());
        }
        adapterGroup.addAdapter(adAdapter);

        headerAdapter = new HeaderAdapter(publicationInfo);
        adapterGroup.addAdapter(headerAdapter);

        sectionAdapter = new SectionAdapter(publicationInfo);
        adapterGroup.addAdapter(sectionAdapter);

        footerAdapter = new FooterAdapter(publicationInfo.languageCode);
        adapterGroup.addAdapter(footerAdapter);

        updateAdapter = new UpdateAdapter(getContext(), getChildFragmentManager(), sectionName, publicationInfo, getAdsRequestManager());
        // The fragment receives the update list's article and ad callbacks, which it implements
        // through ArticleViewListener and AdEventListener.
        updateAdapter.setListener(this);
        adapterGroup.addAdapter(updateAdapter);

        setAdapter(adapterGroup);
    }

    private void bindViews(LiveBlogViewHolder viewHolder) {
        // Starts with the section name as the title; onLoadSuccess later replaces it with the
        // page's PWA title.
        showTitle(sectionName);

        viewHolder.shareWhatsAppView.setOnClickListener(this::onWhatsAppShareClick);
        viewHolder.shareIconView.setOnClickListener(this::onShareClick);
        viewHolder.refreshImage.setOnClickListener(this::onRefreshClick);
        viewHolder.updateCountText.setOnClickListener(this::onUpdateClick);
        viewHolder.swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
    }

    private void onWhatsAppShareClick(View view) {
        shareArticle(ShareHelper.ShareTarget.WHATSAPP);
    }

    private void onShareClick(View view) {
        shareArticle(null);
    }

    /**
     * The refresh icon, the update-count label and the swipe gesture all lead to the same forced
     * fetch.
     */
    private void onRefreshClick(View view) {
        fetchArticle(true);
    }

    private void onUpdateClick(View view) {
        fetchArticle(true);
    }

    private void onSwipeRefresh() {
        fetchArticle(true);
    }

    /**
     * Works in two phases. Without a master feed it only registers for the root feed, and
     * onSuccess calls back with forceRefresh false, so a force request made at that point loads
     * normally. With a master feed it builds the detail URL; an empty URL ends the attempt and
     * hides the spinner.
     */
    protected void fetchArticle(boolean forceRefresh) {
        if (isFragmentDestroyed()) {
            return;
        }

        setProgressVisible(true);

        if (masterFeed == null) {
            AppConfigHelper.getRootFeedManager(getActivity()).addListener(this, false);
        } else {
            String dataUrl = ParseUtils.getDetailUrl(masterFeed, detailId);
            if (TextUtils.isEmpty(dataUrl)) {
                setProgressVisible(false);
                return;
            }
            Request<FeedPage> request = new JsonRequest<FeedPage>(FeedPage.class, dataUrl, this, this) {

                @Override
                protected FeedPage createModel() throws IllegalAccessException, java.lang.InstantiationException {
                    FeedPage feedContent = super.createModel();
                    feedContent.setSourceInfo(masterFeed, detailId);
                    return feedContent;
                }

            };
            request.setRequestMode(0);
            // A forced fetch switches the request to mode 1. It also clears analyticsSent, so the
            // reloaded page records a new screen view.
            if (forceRefresh) {
                analyticsSent = false;
                request.setMode(1);
            }
            addRequest(request);
        }
    }

    @Override
    public void onSuccess(FeedResponse response) {
        if (isFragmentDestroyed()) {
            return;
        }
        masterFeed = response.getMasterFeed();
        // The settings interval is given in seconds, and the Handler needs milliseconds.
        pollIntervalMs = (response.getSettings().getLiveBlogRefreshInterval()) * 1000L;
        fetchArticle(false);
    }

    private void onPageHidden() {
        // Clearing the flag lets the next showing send a fresh screen view.
        analyticsSent = false;
        if (updateAdapter != null)
            updateAdapter.setVisibleState(0);
    }

    private void onPageShown() {
        trackScreenView();
        if (updateAdapter != null)
            updateAdapter.setVisibleState(1);

        // Section views are logged only when the fragment was not opened from an article detail
        // screen.
        if (!isFromDetail) {
            logSectionView(sectionNameEng, sectionNameEng);
        }
    }

    private void bindArticle() {
        // Loads the ad through whichever API matches the chosen adapter type. AdItem has auto-load
        // turned off first, so the single explicit loadAd call drives it.
        if (adAdapter instanceof AdsSectionAdapter) {
            ((AdsSectionAdapter) adAdapter).loadAds(getActivity(), adSectionId, sectionNameEng, 5, null, true);
        } else if (adAdapter instanceof AdItem) {
            ((AdItem) adAdapter).setAutoLoad(false);
            ((AdItem) adAdapter).loadAd(getActivity(), publicationInfo, adSectionId, "atf_list_mrec");
        }
        headerAdapter.setPwaMeta(feedPage.getPwaMeta());
        sectionAdapter.setTinyScore(feedPage.getTinyScore());
        footerAdapter.setPinnedItems(feedPage.getPinnedItems());
        updateAdapter.setFeedPage(feedPage);

        // The page's count becomes the new poll baseline. The badge is hidden and the list
        // scrolled to the top, so freshly loaded updates start in view.
        updateCount = feedPage.getCount();
        setUpdateCountVisibility(View.GONE);
        getViewHolder().recyclerView().scrollToPosition(0);
        getViewHolder().shareView.setVisibility(View.VISIBLE);

        trackScreenView();
    }

    /**
     * Fills the count URL template with detailId and sends it with mode 1, the same mode a forced
     * fetch uses. A failed request calls showUpdateCount(null), which hides the label and
     * schedules the next poll.
     */
    private void fetchUpdateCount() {
        String url = ParseUtils.fillTemplate(masterFeed.getLiveBlogCountUrl(), detailId, null);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, this::onUpdateCountResponse, this::onUpdateCountError);
        stringRequest.setMode(1);
        getRequestQueue().add(stringRequest);
        Logger.debug("LiveBlog", "sendLiveBlogUpdateCount: " + url);
    }

    private void onUpdateCountResponse(Response request, String response) {
        showUpdateCount(response);
    }

    private void onUpdateCountError(VolleyError error) {
        showUpdateCount(null);
    }

    private void showUpdateCount(String response) {
        try {
            if (isFragmentDestroyed())
                return;
            // Any exception from parsing or updating the view is logged, and scheduleUpdateCount
            // still runs afterwards. Only the destroyed-fragment return above stops the poll
            // chain.
            String message = parseUpdateCount(response, updateCount);
            if (!TextUtils.isEmpty(message)) {
                getViewHolder().updateCountText.setText(message);
                setUpdateCountVisibility(View.VISIBLE);
            } else {
                setUpdateCountVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        scheduleUpdateCount();
    }

    // Reads the "count" from the JSON object embedded in the response and
    // builds a message for the number of updates since the last load.
    private static String parseUpdateCount(String response, int count) throws Exception {
        if (!TextUtils.isEmpty(response)) {
            // Trims the response to the outermost braces. With a baseline of 9, the text
            // cb({"count":"12"}) becomes {"count":"12"}, giving a diff of 3 and "3 New Updates". A
            // diff of 1 gives "1 New Update", and 0 or less gives null. A response without "{"
            // makes substring throw, which showUpdateCount catches.
            String js = response.substring(response.indexOf("{"));
            String jsonCountData = js.substring(0, js.lastIndexOf("}") + 1);
            if (!TextUtils.isEmpty(jsonCountData)) {
                int result = ParseUtils.parseInt(new JSONObject(jsonCountData).getString("count"));
                int diff = result - count;
                Logger.debug("LiveBlog", "Count Data: " + result + "_" + count);
                if (diff > 0) {
                    String msg = diff + " New Update";
                    if (diff > 1)
                        msg += "s";
                    return msg;
                }
                else
                    return null;
            }
        }
        return null;
    }

    // Restarts the periodic poll for the update count.
    private void scheduleUpdateCount() {
        if (pollRunnable == null) {
            pollRunnable = this::fetchUpdateCount;
        }
        // Clears everything queued on this handler, so at most one poll is pending even though
        // both onLoadSuccess and showUpdateCount call this.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(pollRunnable, pollIntervalMs);
    }

    private void trackScreenView() {
        // Sends a screen view only once a page is loaded and visible. The path joins the English
        // or display section name with the page's share key.
        if (!analyticsSent && !isFragmentDestroyed() && isVisibleToUser()) {
            if (feedPage != null) {
                String path = ParseUtils.join("/", ParseUtils.firstNonEmpty(sectionNameEng, sectionName), feedPage.getShareKey());
                Analytics.trackScreen(getActivity(), path);
                analyticsSent = true;
            }
        }
    }

    private void showTitle(String name) {
        // An empty name falls back to the publication's default section name.
        SectionParser.setToolbarTitle(this, TextUtils.isEmpty(name) ? AppConfigHelper.getPublicationSettings(getActivity()).getDefaultSectionName() : name, publicationInfo.languageCode);
    }

    /**
     * Sends nothing until a page with PWA metadata has loaded. A null target opens the generic
     * share sheet; a specific target such as WhatsApp goes through shareVia with the domain URL.
     */
    private void shareArticle(ShareHelper.ShareTarget target) {
        if (!isFragmentDestroyed()) {
            if (feedPage != null && feedPage.getPwaMeta() != null) {
                String publicationName = AppConfigHelper.getPublicationSettings(getActivity()).getPublicationName();
                ShareMessage.ShareBuilder shareMessage = new ShareMessage.ShareBuilder()
                        .setPublicationName(publicationName)
                        .setType("a")
                        .setHeadline(feedPage.getPwaMeta().getTitle())
                        .setUrl(feedPage.getPwaMeta().getUrl())
                        .setEventLabel("LiveBlogShare-ArtShowFAB")
                        .setEventCategory("LiveBlog-" + publicationName)
                        .setPubLanguage(publicationInfo);

                if (target != null) {
                    String domainUrl = ShareHelper.getDomainUrl(getActivity(), false);
                    String sectionPath = "Home/Top/article/" + publicationName;
                    ShareHelper.shareVia(getActivity(), shareMessage, target, "LiveBlogShare-ArtShow", sectionPath, domainUrl);
                } else {
                    ShareHelper.share(getActivity(), shareMessage);
                }
            }
        }
    }

    protected void setProgressVisible(boolean visible) {
        // The view holder can be null before the view exists or after it is torn down, so the
        // spinner is only touched when it is present.
        LiveBlogViewHolder viewHolder = getViewHolder();
        if (viewHolder != null)
            viewHolder.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setUpdateCountVisibility(int visibility) {
        getViewHolder().updateCountText.setVisibility(visibility);
    }

    protected void hideRefreshing() {
        LiveBlogViewHolder viewHolder = getViewHolder();
        if (viewHolder != null)
            viewHolder.swipeRefresh.setRefreshing(false);
    }
}
