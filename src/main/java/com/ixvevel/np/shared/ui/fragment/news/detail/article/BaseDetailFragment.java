/*
 * Runs one article page from its arguments to its rows. onCreate reads the common arguments and
 * then the subclass's, and builds the page's ad manager. onViewHolderCreated wires scrolling,
 * pull-to-refresh, retry, the preference listener and the read-aloud listener, and onViewDestroyed
 * undoes the last two. Successful responses reach onRequestSuccess, and failures record the
 * request that the retry button later hands back. Pager visibility switches ads on or off and logs
 * page views, and a change to a text setting rebinds every row of the shared adapter group.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.article;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.core.fragment.BaseFragment;
import com.ixvevel.np.core.fragment.BaseRecyclerFragment;
import com.ixvevel.np.core.view.ViewRecycler;
import com.ixvevel.np.data.model.comments.CommentList;
import com.ixvevel.np.data.model.detail.DetailItem;
import com.ixvevel.np.data.model.feed.MasterFeedConfig;
import com.ixvevel.np.data.model.master.MasterFeed;
import com.ixvevel.np.data.model.news.detail.NewsDetailResponse;
import com.ixvevel.np.data.model.video.RelatedVideoItem;
import com.ixvevel.np.nplogger.Logger;
import com.ixvevel.np.recycler.adapters.base.AdapterGroup;
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.helper.AdsManagerFactory;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.prefs.AppPrefs;
import com.ixvevel.np.shared.screen.fragment.DetailArgs;
import com.ixvevel.np.shared.ui.ads.AdsRequestManager;
import com.ixvevel.np.shared.ui.ads.base.StickyAdTarget;
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailActionListener;
import com.ixvevel.np.shared.ui.fragment.news.detail.font.FontPicker;
import com.ixvevel.np.shared.ui.fragment.news.detail.helper.DetailUtils;
import com.ixvevel.np.shared.ui.fragment.news.detail.tts.TtsController;
import com.ixvevel.np.shared.ui.fragment.news.detail.tts.TtsManager;
import com.ixvevel.np.shared.utils.Analytics;
import com.ixvevel.np.shared.utils.ItemActions;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One article page of the detail pager: it reads the page's arguments, shows the rows of its
 * adapter group in a list with the loader, error and no-connection views, and runs its requests.
 * The detail request's errors reach onRequestError; the rows' taps, the read-aloud player and the
 * text settings reach the hooks subclasses override. The page counts as shown while resumed.
 */
public abstract class BaseDetailFragment extends BaseFragment<BaseRecyclerFragment.BaseRecyclerFragmentVH>
        implements View.OnClickListener, DetailActionListener, TtsManager.TtsListener,
        SwipeRefreshLayout.OnRefreshListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /** The answer to a bookmark lookup. */
    public interface BookmarkStatusCallback {
        void onBookmarkStatus(String uid, boolean isBookmarked);
    }

    /** The views of an article page; enablePtr turns pull-to-refresh on. */
    public static class DetailViewHolder extends BaseRecyclerFragment.BaseRecyclerFragmentVH {
        public final View loaderView;
        public final View contentView;
        public final Toolbar toolbar;
        public final SwipeRefreshLayout refreshLayout;
        public final View errorView;
        public final TextView errorText;

        /**
         * Looks up each view by id. Any of them can be null when the inflated layout lacks it, and
         * every method that uses them checks for that.
         */
        public DetailViewHolder(View itemView, int recyclerId, boolean enablePtr) {
            super(itemView, recyclerId);
            loaderView = itemView.findViewById(R.id.progressbar);
            refreshLayout = itemView.findViewById(R.id.swipeToRefresh);
            // contentView is the same object as refreshLayout, so it is null whenever the layout
            // has no swipeToRefresh view.
            contentView = refreshLayout;
            toolbar = itemView.findViewById(R.id.toolbar);
            errorView = itemView.findViewById(R.id.errorView);
            errorText = itemView.findViewById(R.id.errorText);
            // Without enablePtr the refresh layout stays in place but pull gestures do nothing.
            if (refreshLayout != null) refreshLayout.setEnabled(enablePtr);
        }
    }

    protected TtsController ttsController;
    protected MasterFeed sectionInfo;
    protected DetailItem article;
    /** null until the bookmark state is known. */
    protected Boolean itemBookMarked;
    /**
     * Set from the isFromBookmark argument. When it is true, onCreate marks the item bookmarked
     * and parses bookmarkOfflineData into article.
     */
    protected boolean fromBookmark;
    protected String bookmarkOfflineData;
    protected PubLanguage pubLang;
    protected String pageType;
    protected String contentType;
    protected String sectionName;
    protected String sectionNameEng;
    protected String sectionNameEngParent;
    protected String sectionId;
    protected String detailId;
    protected String detailUrl;
    protected String screenPath;
    protected String adConfigKey;
    protected String adContentUrl;
    protected String adSectionName;
    protected int sectionType;
    protected boolean adEnabled;
    protected boolean ttsAvailable;
    protected boolean ttsPlaying;
    /**
     * The last response handed to onRequestSuccess that was not a comment list. Comment-count
     * answers never replace it.
     */
    protected Object loadedData;
    protected Drawable navIcon;
    /**
     * Created in onCreate for this page's language and detail id. It also holds this page's ad
     * cache, keyed by this fragment.
     */
    protected AdsRequestManager adContext;
    /**
     * Holds every row group of the page. A change to fontSize or textSpacing calls
     * notifyDataSetChanged on it.
     */
    protected final AdapterGroup adapter = new AdapterGroup();
    private MasterFeedConfig feedConfig;
    /**
     * Comes from the loadAdAfterDetail argument and is only read back through isLazyAdLoad.
     */
    private boolean lazyAdLoad;
    /**
     * The request whose failure is currently reported. The retry button hands it to onRetryRequest
     * once and clears it; onError sets it to null.
     */
    private Request<?> failedRequest;

    /** The error listener of the detail request: its failures reach onRequestError. */
    protected final Response.ErrorListener requestErrorListener = error -> {
        // Errors that arrive after the view is gone are dropped, because onRequestError and the
        // error views work on the view holder.
        if (!isViewDestroyed()) onRequestError(error);
    };

    /**
     * refreshDetail calls this with true from pull-to-refresh and ignores the returned request.
     */
    protected abstract Request<?> requestDetail(boolean forceRefresh);

    /**
     * Receives the recorded failed request, or null when the error carried no request info or came
     * through onError.
     */
    protected abstract Request<?> onRetryRequest(@Nullable Request<?> request);

    protected abstract String getTemplateName();

    protected abstract String getTrackingCategory();

    protected abstract String getScreenName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every field takes the Bundle default: null, 0 or false, and "" for
        // sectionName.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        readDetailArguments(args);
        // Runs after readDetailArguments, so a subclass can read the common fields and overwrite
        // them.
        readArguments(args);
        pageType = getTrackingCategory();
        // Needs pubLang, so readDetailArguments must already have resolved it.
        adContext = AdsManagerFactory.getInstance(getActivity()).createAdsManager(getActivity(), pubLang, null);
        adContext.setDetailId(detailId);
        // The player exists only when the build enables read aloud. The listener registration and
        // toggleTts both skip their work while it is null.
        if (DetailUtils.isTtsSupported(getActivity())) ttsController = new TtsController(requireContext(), this);
        navIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back);
    }

    private void readDetailArguments(Bundle args) {
        detailUrl = args.getString("detailUrl");
        detailId = args.getString("detailID");
        sectionType = args.getInt("sectionType");
        sectionId = args.getString("sectionID");
        sectionName = args.getString("sectionName", "");
        sectionNameEng = args.getString("sectionNameEng");
        sectionNameEngParent = args.getString("sectionNameEngParent");
        screenPath = args.getString("screenPath");
        contentType = args.getString("content_type");
        // sectionAdID wins, and sectionAdCde is used only when sectionAdID is missing or null. An
        // empty result makes isAdsAllowed false.
        adConfigKey = args.getString("sectionAdID", args.getString("sectionAdCde"));
        adContentUrl = args.getString("web_url");
        adSectionName = args.getString("section_name_for_ads_webviews");
        lazyAdLoad = args.getBoolean("loadAdAfterDetail");
        pubLang = DetailArgs.getPubLanguage(args);
        // A page opened without a language in its arguments falls back to the one from the
        // context.
        if (pubLang == null) pubLang = PubLanguage.from(requireContext());
        fromBookmark = args.getBoolean("isFromBookmark");
        bookmarkOfflineData = args.getString("bookmarkContent");
        // A bookmarked page starts out bookmarked, with article parsed from its stored JSON.
        // hasNoDetailItem is therefore false unless parsing fails.
        if (fromBookmark) {
            itemBookMarked = true;
            article = parseStoredArticle(bookmarkOfflineData);
        }
    }

    /** A stored copy of a detail feed, as a bookmark keeps it. */
    @Nullable
    protected DetailItem parseStoredArticle(String content) {
        // Null or empty content gives null without any parsing.
        if (TextUtils.isEmpty(content)) return null;
        try {
            // Parses the JSON as a detail feed and takes its newsdetailitem, using sectionInfo as
            // it stands at the time of the call.
            return new NewsDetailResponse(sectionInfo, "newsdetailitem").parse(new JsonReader(new StringReader(content))).getNewsdetailitem();
        } catch (Exception e) {
            // Any parse failure is logged and treated as having no article.
            Logger.logException(e);
            return null;
        }
    }

    /** The page's own arguments, after the common ones are read. */
    protected void readArguments(Bundle args) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    protected void onViewHolderCreated(BaseRecyclerFragment.BaseRecyclerFragmentVH holder, @Nullable Bundle savedInstanceState) {
        super.onViewHolderCreated(holder, savedInstanceState);
        RecyclerView list = holder.recyclerView();
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Positions are read only from a LinearLayoutManager; other layout managers report
                // nothing.
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // findLastVisibleItemPosition returns -1 when no row is visible, for example on an
                // empty list, so that case is skipped.
                if (last < 0) return;
                // This runs on every scroll callback, so the same position can be reported many
                // times. For example, while row 7 stays last on screen, each move calls
                // onItemScrolled(7) and then onReadProgress(7).
                onItemScrolled(last);
                onReadProgress(last);
            }
        });
        DetailViewHolder detailHolder = (DetailViewHolder) holder;
        // The listener is attached whatever enablePtr was, so a disabled layout simply never fires
        // it.
        if (detailHolder.refreshLayout != null) detailHolder.refreshLayout.setOnRefreshListener(this);
        View retry = holder.rootView.findViewById(R.id.retry);
        if (retry != null) retry.setOnClickListener(this);
        if (detailHolder.toolbar != null) {
            detailHolder.toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        }
        // Paired with the unregister call in onViewDestroyed, so the listener lives as long as the
        // view, not the fragment.
        AppPrefs.getPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this);
        // Added only when a player exists, while the removal in onViewDestroyed runs
        // unconditionally.
        if (ttsController != null) TtsManager.getInstance(requireContext()).addListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the base has created and wired the holder, so subclasses can rely on the
        // views here.
        onViewReady();
    }

    /** The page's views are ready. */
    protected void onViewReady() {
    }

    @Override
    protected void onViewDestroyed() {
        // Both listeners are removed before super runs, while requireContext still works.
        AppPrefs.getPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this);
        TtsManager.getInstance(requireContext()).removeListener(this);
        super.onViewDestroyed();
    }

    public boolean isViewDestroyed() {
        // The holder is null both before the view is created and after it is destroyed. Request
        // and player callbacks check this before touching views.
        return getViewHolder() == null;
    }

    public boolean isUserVisible() {
        return isVisibleToUser();
    }

    public boolean isAdsAllowed() {
        // Ads need both a manager and a non-empty ad key from the arguments.
        return adContext != null && !TextUtils.isEmpty(adConfigKey);
    }

    public boolean isLazyAdLoad() {
        return lazyAdLoad;
    }

    /** Comments show when the master feed has the comments feed. */
    public boolean isCommentEnabled() {
        return sectionInfo != null && !TextUtils.isEmpty(sectionInfo.getCommentsUrl());
    }

    public boolean isVideoEnabled() {
        return false;
    }

    public boolean hasNoDetailItem() {
        return article == null;
    }

    protected void applyFeedConfig(MasterFeedConfig config) {
        feedConfig = config;
    }

    protected MasterFeedConfig getFeedConfig() {
        return feedConfig;
    }

    /**
     * Always forces a refresh and discards the returned request.
     */
    protected void refreshDetail() {
        requestDetail(true);
    }

    @Override
    public void onRefresh() {
        refreshDetail();
    }

    public void setDetailItem(DetailItem item) {
        // Only stores the item here. NewsDetailFragment overrides it to fill its rows as well.
        article = item;
    }

    /** A detail was loaded (not from a bookmark). */
    protected void onDetailItemLoaded(DetailItem item) {
    }

    protected void updateToolbar() {
        DetailViewHolder holder = (DetailViewHolder) getViewHolder();
        // The title is sectionName, which is "" when the argument is missing.
        if (holder != null && holder.toolbar != null) holder.toolbar.setTitle(sectionName);
    }

    /** The comment count feed answered. */
    protected void onCommentCount(int count) {
    }

    /** Sends a request of this page, answered in onRequestSuccess (or its own error listener). */
    protected void addRequest(Request<?> request) {
        enqueueRequest(request);
    }

    @Override
    protected void onLoadSuccess(Response<?> response, Object result) {
        // Successful responses delivered by the base fragment are routed into onRequestSuccess.
        onRequestSuccess(response, result);
    }

    protected void onRequestSuccess(Response<?> response, Object responseObject) {
        // The refresh spinner stops on any success, including a comment count.
        stopRefreshing();
        // A comment list only updates the count. It leaves loadedData and the error view untouched
        // because it is not the page's content.
        if (responseObject instanceof CommentList) {
            onCommentCount(((CommentList) responseObject).getCount());
            return;
        }
        loadedData = responseObject;
        hideErrorView();
    }

    protected void onRequestError(VolleyError error) {
        stopRefreshing();
        // Keeps the request from the error's info so the retry button can resend it. Without that
        // info, retry receives null.
        failedRequest = error.getErrorInfo() != null ? error.getErrorInfo().request : null;
        // Here any non-null error shows the generic load error. Subclasses narrow this through
        // shouldShowError.
        if (shouldShowError(error)) showErrorView();
    }

    protected boolean shouldShowError(VolleyError error) {
        return error != null;
    }

    /** The root feed failed to load: nothing can be requested. */
    public void onError(VolleyError error) {
        failedRequest = null;
        showErrorView();
    }

    protected void showProgress(boolean show) {
        DetailViewHolder holder = (DetailViewHolder) getViewHolder();
        // Does nothing once the view is gone.
        if (holder != null) ViewRecycler.setVisible(holder.loaderView, show);
    }

    protected void showErrorView() {
        showError(R.string.detail_load_error);
    }

    protected void showNoConnection() {
        showError(R.string.no_connection);
    }

    private void showError(int text) {
        DetailViewHolder holder = (DetailViewHolder) getViewHolder();
        // Returns early when the view or the error view is gone. errorText is assumed present
        // whenever errorView is.
        if (holder == null || holder.errorView == null) return;
        // Hides the loader so the error does not appear over a running spinner.
        ViewRecycler.hide(holder.loaderView);
        holder.errorText.setText(text);
        ViewRecycler.show(holder.errorView);
    }

    private void hideErrorView() {
        DetailViewHolder holder = (DetailViewHolder) getViewHolder();
        if (holder != null) ViewRecycler.hide(holder.errorView);
    }

    private void stopRefreshing() {
        DetailViewHolder holder = (DetailViewHolder) getViewHolder();
        if (holder != null && holder.refreshLayout != null) holder.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry) {
            hideErrorView();
            Request<?> request = failedRequest;
            // Cleared before the subclass retries, so a failure during the retry records its own
            // request.
            failedRequest = null;
            onRetryRequest(request);
        }
    }

    @Override
    public void onItemAction(BaseAdapterViewHolder<?> parent, int position, String id, Object tag) {
    }

    @Override
    public void onAdapterInteraction(ItemAdapter item, int position) {
    }

    protected void onItemScrolled(int position) {
    }

    protected void onReadProgress(int progress) {
    }

    /** Shows an action icon (1 read aloud, 2 bookmark, 3 font, 4 comments) on or off. */
    protected void updateActionIcon(int tag, boolean selected) {
    }

    public StickyAdTarget getStickyAdView() {
        return null;
    }

    // ---- visibility in the pager

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Becoming visible turns ads on, logs a page view, and then selects the page with
        // playingNext false. Leaving turns ads off before onPageHidden runs.
        if (visible) {
            onPageVisible();
            onPageSelected(false);
        } else {
            onPageLeft();
            onPageHidden();
        }
    }

    protected void onPageVisible() {
        if (adContext != null) adContext.setVisible(true);
        // The label is buildAnalyticsPath with the template name appended directly to it.
        Analytics.trackEvent(getActivity(), getTrackingCategory(), "PageView", buildAnalyticsPath() + getTemplateName());
    }

    /** The page became the one in view; playingNext when the reader moved on from playing media. */
    protected void onPageSelected(boolean playingNext) {
    }

    protected void onPageLeft() {
        if (adContext != null) adContext.setVisible(false);
    }

    protected void onPageHidden() {
    }

    /** "Home" (or the screenPath argument) and the section, e.g. "Home/city". */
    protected String buildAnalyticsPath() {
        // Examples: with screenPath empty, sectionNameEng empty and sectionName "Sports", the path
        // is "Home/Sports"; with no section name at all it is just "Home".
        String base = TextUtils.isEmpty(screenPath) ? "Home" : screenPath;
        // An empty sectionNameEng falls back to the display sectionName.
        String section = !TextUtils.isEmpty(sectionNameEng) ? sectionNameEng : sectionName;
        return TextUtils.isEmpty(section) ? base : base + "/" + section;
    }

    // ---- read aloud

    protected void toggleTts(String location) {
        // Does nothing without a player, an article or ttsAvailable.
        if (ttsController == null || article == null || !ttsAvailable) return;
        // Flips the local state first, then plays the article's speech text or stops, and finally
        // updates icon 1 to match.
        ttsPlaying = !ttsPlaying;
        if (ttsPlaying) ttsController.play(requireContext(), article.getSpeechText());
        else ttsController.stopPlayback();
        updateActionIcon(1, ttsPlaying);
        // For example, turning it on in the Sports section logs the label "TTS-ON-Sports".
        Analytics.trackEvent(getActivity(), "TTS-ArticleShow", location, (ttsPlaying ? "TTS-ON-" : "TTS-OFF-") + sectionName);
    }

    @Override
    public void onTtsStarting() {
        // Player callbacks set ttsPlaying to the player's reported state, so the next toggle
        // starts from what is actually playing.
        ttsPlaying = true;
        updateActionIcon(1, true);
        onPlaybackStarted();
    }

    @Override
    public void onTtsPaused() {
        ttsPlaying = false;
        updateActionIcon(1, false);
        onPlaybackPaused();
    }

    @Override
    public void onTtsStopped() {
        ttsPlaying = false;
        // A stop can arrive after the view is gone, so only the icon update is guarded; the
        // subclass hook still runs.
        if (!isViewDestroyed()) updateActionIcon(1, false);
        onPlaybackStopped();
    }

    protected void onPlaybackStarted() {
    }

    protected void onPlaybackPaused() {
    }

    protected void onPlaybackStopped() {
    }

    // ---- text size

    protected void showFontSettings() {
        FontPicker.show(getActivity(), pubLang, (context, type, index) -> {
            // Only a type 5 choice is saved. It goes under "fontSize", the key that
            // onSharedPreferenceChanged watches to rebind the rows.
            if (type == 5) AppPrefs.saveFontSetting(context, "fontSize", index);
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
        // Rebinds all rows so their binders read the new size. Other keys are ignored, and so is a
        // null key.
        if ("fontSize".equals(key) || "textSpacing".equals(key)) adapter.notifyDataSetChanged();
    }

    // ---- media

    protected void trackVideoEvent(android.app.Activity activity, String event) {
        // The event label is detailId, which may be null when the argument was missing.
        Analytics.trackEvent(activity, "Video", event, detailId);
    }

    /** Opens a related video as a page of its own. */
    protected void openRelatedVideo(RelatedVideoItem item, String label) {
        // The video page gets type 0, this page's section id, ad key and language, plus its event
        // label and display section name.
        Bundle args = DetailArgs.putPubLanguage(DetailArgs.createDetailArgs(0, sectionId, adConfigKey), pubLang);
        args.putString("video_event_label", label);
        args.putString("sectionName", sectionName);
        ItemActions.openAsDetail(getActivity(), args, item);
    }

    // ---- ads cache: the entry of ad index and unit, e.g. index 300 and "u1" under "300u1"

    @Nullable
    protected Map.Entry<Boolean, Object> getCachedAd(String adUnitId, int adIndex) {
        // An empty unit or a missing manager gives null, and so does a missing cache.
        if (TextUtils.isEmpty(adUnitId) || adContext == null) return null;
        Map<String, Map.Entry<Boolean, Object>> cache = adContext.getCache(this);
        // The key is the index followed by the unit; for example, index 2 with unit "top" looks up
        // "2top".
        return cache != null ? cache.get(adIndex + adUnitId) : null;
    }

    protected void putCachedAd(int adIndex, String adUnitId, Map.Entry<Boolean, Object> entry) {
        if (adContext == null) return;
        Map<String, Map.Entry<Boolean, Object>> cache = adContext.getCache(this);
        // When this page has no cache yet, a new map is created. The map, new or existing, is then
        // stored back through putCache.
        if (cache == null) cache = new HashMap<>();
        cache.put(adIndex + adUnitId, entry);
        adContext.putCache(this, cache);
    }

    protected void removeCachedAd(int adIndex, String adUnitId) {
        if (adContext == null) return;
        Map<String, Map.Entry<Boolean, Object>> cache = adContext.getCache(this);
        // Removes the key from the map returned by getCache, without calling putCache; nothing
        // happens when there is no cache.
        if (cache != null) cache.remove(adIndex + adUnitId);
    }
}
