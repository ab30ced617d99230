/*
 * Abstract base for an article detail page hosted inside a pager. onCreate reads the argument
 * bundle into section, language and tracking fields, adds a top spacer ad row, builds the ad
 * request manager and works out the analytics path. Subclasses supply the detail request, font
 * handling and shouldShowDetail. Load callbacks stop the pull-to-refresh spinner. Visibility
 * changes drive ad visibility and the onPageShown/onPageHidden pair, which record reads, page
 * views and swipe events once per showing. Text-to-speech state lives in ttsPlaying, flipped by
 * toggleTts and updated by TtsManager listener callbacks registered between onStart and onStop.
 * The inner view holder wires the progress bar, refresh layout, hint animation and share bar, and
 * lays out the adapter group in a two-column grid.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.article;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvevel.colombia.android.service.CmItem;
import com.ixvevel.colombia.android.service.CmManager;
import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.core.fragment.BaseFragment;
import com.ixvevel.np.data.model.ads.AdInfo2;
import com.ixvevel.np.data.model.config.AppConfig;
import com.ixvevel.np.data.model.config.BottomInfo;
import com.ixvevel.np.data.model.master.MasterFeed;
import com.ixvevel.np.data.model.list.item.CreditItem;
import com.ixvevel.np.data.model.mapping.credit.TagItem;
import com.ixvevel.np.data.model.poll.StoryCard;
import com.ixvevel.np.data.model.section.Section;
import com.ixvevel.np.data.model.video.VideoItem;
import com.ixvevel.np.nplogger.Logger;
import com.ixvevel.np.recycler.adapters.base.AdapterGroup;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;
import com.ixvevel.np.recycler.adapters.base.RecyclerItems;
import com.ixvevel.np.recycler.adapters.decoration.SpaceItemDecoration;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.appwidget.AppWidgetUtils;
import com.ixvevel.np.shared.appwidget.WidgetHelper;
import com.ixvevel.np.shared.screen.fragment.DetailArgs;
import com.ixvevel.np.shared.screen.fragment.helper.FragmentHelper;
import com.ixvevel.np.shared.common.fragment.settings.font.FontSizeLabels;
import com.ixvevel.np.shared.history.ItemSaver;
import com.ixvevel.np.shared.helper.AdsManagerFactory;
import com.ixvevel.np.shared.managers.AppConfigHelper;
import com.ixvevel.np.shared.managers.ArticleTracker;
import com.ixvevel.np.shared.managers.InterstitialHelper;
import com.ixvevel.np.shared.utils.LocaleManager;
import com.ixvevel.np.shared.helper.PrefsHelper;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.managers.ReadTracker;
import com.ixvevel.np.shared.prefs.AppPrefs;
import com.ixvevel.np.shared.session.SessionManager;
import com.ixvevel.np.shared.ui.activity.VideoActivity;
import com.ixvevel.np.shared.ui.ads.AdsRequestManager;
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailPager;
import com.ixvevel.np.shared.ui.fragment.news.detail.EmptyAdItem;
import com.ixvevel.np.shared.ui.fragment.news.detail.MovieDetailFragment;
import com.ixvevel.np.shared.ui.fragment.news.detail.PhotoStoryDetailFragment;
import com.ixvevel.np.shared.ui.fragment.news.detail.adapter.DetailItemAdapter;
import com.ixvevel.np.shared.ui.fragment.news.detail.font.FontPicker;
import com.ixvevel.np.shared.ui.fragment.news.detail.font.FontSettings;
import com.ixvevel.np.shared.ui.fragment.news.detail.related.RelatedHandler;
import com.ixvevel.np.shared.ui.fragment.news.detail.related.RelatedSectionBuilder;
import com.ixvevel.np.shared.ui.fragment.news.detail.tts.TtsManager;
import com.ixvevel.np.shared.ui.rippleEffect.ShapeRipple;
import com.ixvevel.np.shared.ui.rippleEffect.shape.DefaultRippleShape;
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView;
import com.ixvevel.np.shared.utils.Analytics;
import com.ixvevel.np.shared.utils.ErrorUtils;
import com.ixvevel.np.shared.utils.LayoutUtils;
import com.ixvevel.np.shared.utils.Navigator;
import com.ixvevel.np.shared.utils.SectionParser;
import com.ixvevel.np.shared.utils.ShareHelper;
import com.ixvevel.np.shared.utils.ShareMessage;
import com.ixvevel.np.shared.utils.VideoUtils;
import com.timesnews.tracking.events.EventTracker;
import com.timesnews.tracking.params.TrackingParams;

import app.util.url.ParseUtils;
import app.util.url.SeoUrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement shouldShowDetail, applyFontSettings and createDetailRequest. The empty
 * protected methods (onArgumentsRead, trackPageView2, setupAds2, onViewDetached,
 * onTtsStateChanged, applyNotTts) are override points that this class calls from its own lifecycle
 * and TTS code.
 */
public abstract class ArticleDetailFragment2 extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, DetailItemAdapter.Callback, DetailAdHost,
        TtsManager.TtsListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set from the is_from_search argument. It picks the srch or int user property in
     * trackArticleShown and is passed to the path-based page view there.
     */
    private boolean fromSearch;

    /**
     * The loaded story, null until setArticle runs. Tracking, TTS, share and font-picker code all
     * return early or skip work while it is null.
     */
    private StoryCard article;
    protected String sectionUrl, analyticsSource;
    protected String webUrl;
    protected String sectionObject;
    /**
     * Boxed so that null means the status is unknown. It is written to saved state only when
     * non-null, and it is forced to true for pages opened from bookmarks.
     */
    protected Boolean bookmarkStatus;
    protected String gaPath;
    protected boolean adEnabled;
    protected MasterFeed sectionInfo;
    protected boolean ttsAvailable;
    protected String thumbnailUrl;
    /**
     * Makes trackArticleShown record at most once per showing. It is reset in onPageHidden and
     * before a pull-to-refresh reload, so the next showing or the reloaded page is counted again.
     */
    private boolean contentTracked = false;
    protected String screenPath;
    /**
     * Interstitial trigger read from the advertItem argument. It is set to null once the
     * interstitial is shown, so later showings skip it.
     */
    private Boolean advertItem;
    protected boolean ttsPlaying = false;
    protected boolean fromBookmark;
    /**
     * adShown is true when the argument is absent and is later replaced by the loaded item's flag.
     * pendingRetry copies the holder's pull-to-refresh flag and decides whether onRefresh reloads
     * or only stops the spinner.
     */
    private boolean adShown, pendingRetry;
    private String sectionId;
    private int sectionType;
    private String detailId;
    private String sectionName;
    private String sectionNameEng;
    /**
     * Holds an error that could not be reported yet, because the fragment was detached, already
     * reported, or shouldShowDetail was false. onPageShown passes it back to logLoadError.
     */
    private VolleyError loadError;
    private String sectionAdId;
    protected String sectionNameEngParent;
    /**
     * Limits DetailLoadIssue reports to one per fragment instance.
     */
    private boolean loadIssueReported;
    protected PubLanguage langInfo;
    protected String videoEventLabel = "";
    private String extraScreenViewParam;
    private String newsItemPosition;
    private CmItem adItem;

    private AdsRequestManager adManager;
    /**
     * Root adapter group for the list. onCreate adds the top spacer ad to it, and the holder's
     * grid span lookup is built from it.
     */
    protected final AdapterGroup adapter = new AdapterGroup();
    /**
     * Set once a showTtsAnimation call gets past its early gates, so the page-view counter moves
     * at most once per fragment, even though the method runs on every load success and visibility
     * change.
     */
    private boolean animationShown;
    /**
     * Makes trackArticleOpen publish the share URL only once per fragment.
     */
    private boolean pageViewTracked;

    public abstract boolean shouldShowDetail();

    @Override
    public void onSaveState(Bundle outState) {
        // Only a known status is written. onRestoreState reads a missing key as false.
        if (bookmarkStatus != null) {
            outState.putBoolean("bookmarkStatus", bookmarkStatus);
        }
        super.onSaveState(outState);
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        bookmarkStatus = savedState.getBoolean("bookmarkStatus", false);
        super.onRestoreState(savedState);
    }

    /**
     * Must run after readArguments because it reads the section names and extra param. Example: no
     * screenPath argument, parent "News", English name "City" and no parsable sectionObject give
     * "Home/News/City", then "/article" is appended for a plain article page.
     */
    private void updateGaPath() {
        gaPath = buildAnalyticsPath() + "/" + getPageType();
    }

    @Override
    protected boolean isFragmentHelperActive() {
        // Reports the helper as active while an overlay is open on this fragment, and otherwise
        // falls back to the base class answer.
        return FragmentHelper.hasActiveOverlay(this) || super.isFragmentHelperActive();
    }

    @Override
    protected int getLayoutId() {
        // Chooses the bottom-bar variant of the detail layout when the activity uses a bottom
        // layout.
        return LayoutUtils.isBottomLayout(getActivity()) ?
                R.layout.fragment_news_detail_news_bottom :
                R.layout.fragment_news_detail_news;
    }

    protected abstract void applyFontSettings();

    protected void applyNotTts() {
    }

    /**
     * Gates, in order: TTS must be available and the hint not handled yet for this fragment, the
     * view and hint text must exist, the persisted displayed flag must be unset, and FontSettings
     * must allow the animation. Failing any gate returns before the view counter changes.
     */
    private void showTtsAnimation() {
        if (!ttsAvailable || animationShown) {
            return;
        }

        // bail out if disabled
        if (isUnavailable() || getViewHolder().tapText == null || !isAttached()) {
            return;
        }

        SharedPreferences prefs = AppPrefs.getPreferences(getActivity());
        if (prefs.getBoolean("detail_page_tts_animation_displayed", false)) {
            return;
        }

        if (!FontSettings.shouldShowAnimation(getActivity())) {
            return;
        }

        // The counter defaults to 1 and is stored incremented before the check. The first eligible
        // page reads 1 and stores 2, the second reads 2 and stores 3, and the third reads 3, which
        // is greater than 2, so the hint first appears on the third eligible page.
        int views = prefs.getInt("detail_page_tts_animation_page_view", 1);
        prefs.edit().putInt("detail_page_tts_animation_page_view", views + 1).apply();

        if (views > 2) {
            getViewHolder().tapText.setText(AppConfigHelper.getInstance(getActivity()).getTtsHintText());
            getViewHolder().tapAnimation.setVisibility(View.VISIBLE);

            getViewHolder().ripple.setRippleShape(new DefaultRippleShape());

            // The displayed flag is saved as soon as the hint shows, so no later page shows it
            // again, even if this fragment goes away during the 5-second display.
            prefs.edit().putBoolean("detail_page_tts_animation_displayed", true).apply();

            // Hides the hint after 5000 ms. hideTtsAnimation checks for a live view holder because
            // the view may be gone by then.
            getHandler().postDelayed(() -> hideTtsAnimation(), 5000);
        }

        // Set even when the counter was too low to show the hint, so each fragment advances the
        // counter once at most.
        animationShown = true;
    }

    /**
     * ttsPlaying is set before applyNotTts runs, so overrides see the new state. With no article
     * it resets the button to the play text and clears the flag again. Otherwise it shows the
     * progress bar until onTtsStarting and asks the shared TtsManager to start, playing the
     * article in the start callback. Either way onTtsStateChanged gets the final state, with 1 as
     * the first argument, as every caller in this class passes.
     */
    private void startTts() {
        ttsPlaying = true;
        applyNotTts();
        if (article == null) { // bail out if there is no article
            SectionParser.setTtsButtonText(getActivity(), AppConfigHelper.getInstance(getActivity()).getTtsPlayText());
            ttsPlaying = false;
        } else {
            setProgressVisible(true);

            final TtsManager ttsManager = TtsManager.getInstance(getActivity());
            // playTtsArticle reads the article field when the callback runs, so it plays whichever
            // article is set at that moment.
            ttsManager.requestStart(true, () -> playTtsArticle(ttsManager));
            SectionParser.setTtsActive(getActivity(), true);
        }
        onTtsStateChanged(1, ttsPlaying);
    }

    @Override
    public DetailViewHolder getViewHolder() {
        return (DetailViewHolder) super.getViewHolder();
    }

    /**
     * Turns the page language code into the label used for the lang user property in
     * trackArticleShown.
     */
    private String getLanguageCode() {
        return SectionParser.getLanguageLabel(getActivity(), langInfo.languageCode);
    }

    /**
     * Called when the article is counted as shown, to stop the parent pager from swiping. It does
     * nothing when the parent is not a DetailPager.
     */
    private void disableParentSwipe() {
        Fragment parent = getParentFragment();
        if (parent instanceof DetailPager) {
            ((DetailPager) parent).setSwipeEnabled(false);
        }
    }

    /**
     * Returns early when the fragment is unavailable. index selects the label from FontSizeLabels
     * and is also the value saved under prefKey, so it must lie within that array. Example: prefix
     * "FontSize" and label L send event FontSizeChange / Select / L and set the ua user property
     * to "FontSizeChange:L".
     */
    private void trackSettingChange(String prefKey, String eventPrefix, int index) {
        if (isUnavailable()) {
            return;
        }
        String label = FontSizeLabels.labels[index];
        String key = eventPrefix + "Change";
        String ua = key + ":" + label;
        Analytics.trackEvent(getActivity(), key, "Select", label);
        Analytics.setUserProperty(getActivity(), "ua", ua);
        AppPrefs.saveFontSetting(getActivity(), prefKey, index);
    }

    private void hideRefreshing() {
        if (getViewHolder() != null && getViewHolder().refreshLayout != null) {
            getViewHolder().refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adds a full-width empty ad row at the top of the list for every section type except 7. Type
     * 7 is also the type that addRelatedSection sends to a RelatedHandler instead of the related
     * adapter.
     */
    private void addTopEmptyAd() {
        if (getSectionType() != 7) {
            final EmptyAdItem item = new EmptyAdItem(R.layout.ad_detail_top_empty);
            item.setFullWidth(true);
            adapter.addAdapter(item);
        }
    }

    /**
     * Must run after readArguments, because it uses langInfo, detailId and the ad info from the
     * arguments. Auto refresh is switched off, leaving refreshAds, called from onVisibilityChanged
     * when the page becomes visible, as the refresh path here. The ad unit and section path are
     * set now only if an article already exists; otherwise setArticle sets them later.
     */
    private void setupAds() {
        AdInfo2 adInfo = DetailArgs.getAdInfo(getArguments());
        AdsRequestManager adsManager = AdsManagerFactory
                .getInstance(getActivity())
                .createAdsManager(getActivity(), langInfo, adInfo);
        adManager = adsManager;
        adsManager.setAutoRefresh(false);
        adsManager.setDetailId(detailId);
        adsManager.setPageType("articleshow");
        if (article != null) {
            adsManager.setAdUnitId(article.getAdUnitId());
            adsManager.setSectionPath(article.getAdSectionPath());
        }
    }

    /**
     * Sends the full screen path (item URL and list position) with the CTR parameters.
     * trackArticleShown calls this and then sends a second, path-only page view.
     */
    protected void trackPageView() {
        Analytics.trackPageView(getActivity(), buildScreenPath(), buildTrackingParams());
    }

    protected boolean isTtsSupported() {
        return !FontSettings.isUnsupported(getActivity());
    }

    protected void showErrorView() {
        ErrorUtils.showErrorView(getActivity(), getViewHolder(), langInfo.languageCode, 1);
    }

    /**
     * Callback for the font picker. Type 5 is the size setting and 6 the spacing setting, each
     * saved under its own preference key. Any other type is ignored.
     */
    private void setFontSizeSpacing(Context context, int type, int index) {
        switch (type) {
            case 5:
                trackSettingChange("fontSize", "FontSize", index);
                break;
            case 6:
                trackSettingChange("textSpacing", "FontSpacing", index);
                break;
        }
    }

    /**
     * Checks the holder because this runs from a delayed post, possibly after the view is
     * destroyed.
     */
    private void hideTtsAnimation() {
        if (getViewHolder() != null) {
            getViewHolder().tapAnimation.setVisibility(View.GONE);
        }
    }

    private void playTtsArticle(TtsManager ttsManager) {
        ttsManager.play(getActivity(), article, this);
    }

    /**
     * Does nothing when the fragment is unavailable. Otherwise it clears the playing flag, stops
     * the shared TtsManager, hides the progress bar, clears the pager-wide TTS flag and notifies
     * onTtsStateChanged.
     */
    protected void stopTts() {
        if (isUnavailable()) {
            return;
        }
        ttsPlaying = false;
        TtsManager.getInstance(getActivity()).stop(getActivity());
        setProgressVisible(false);
        SectionParser.setTtsActive(getActivity(), false);
        onTtsStateChanged(1, ttsPlaying);
    }

    /**
     * Sends two counter events per showing, a section-specific one and a generic articleread
     * event. For example, sectionName "Sports" gives "contentread-Sports". Skipped when
     * unavailable or without language info.
     */
    private void trackContentRead() {
        if (!isUnavailable() && langInfo != null) {
            EventTracker tracker =
                    EventTracker.getInstance(getActivity().getApplicationContext());
            tracker.trackEvent("contentread" + "-" + sectionName);
            tracker.trackEvent("articleread");
        }
    }

    /**
     * Copies the argument bundle into fields; a null bundle leaves every field at its default. A
     * missing sectionAdId or sectionNameEng is filled from the parsed sectionObject. screenPath is
     * joined from the screenPath argument (default Home), the parent English name, the English or
     * local section name, and the extra param. For example, Home, News, City and Live give
     * Home/News/City/Live.
     */
    private void readArguments(Bundle args) {
        if (args == null) {
            return;
        }
        fromBookmark = args.getBoolean("isFromBookmark");
        sectionType = args.getInt("sectionType");
        sectionId = args.getString("sectionID");
        detailId = args.getString("detailID");
        sectionUrl = args.getString("sectionUrl");
        // Falls back to the newsTitle argument and then to an empty string.
        sectionName = ParseUtils.firstNonEmpty(
                args.getString("sectionName"),
                args.getString("newsTitle"), "");
        sectionNameEng = args.getString("sectionNameEng");
        sectionAdId = args.getString("sectionAdID");
        sectionNameEngParent = args
                .getString("sectionNameEngParent");
        thumbnailUrl = args.getString("thumbnailUrl");
        langInfo = DetailArgs.getPubLanguage(args);
        webUrl = args.getString("web_url");
        videoEventLabel = args.getString("video_event_label");
        extraScreenViewParam = args.getString("extra_screen_view_param");
        newsItemPosition = args.getString("news_item_position");
        sectionObject = args.getString("sectionObject");
        Section section = SectionParser.parseSection(sectionObject);
        if (section != null) {
            if (TextUtils.isEmpty(sectionAdId)) {
                sectionAdId = section.getAdId();
            }
            if (TextUtils.isEmpty(sectionNameEng)) {
                sectionNameEng = section.getNameEng();
            }
        }
        fromSearch = args.getBoolean("is_from_search");
        // Defaults to true when the key is absent.
        adShown = args.getBoolean("ad_shown", true);
        advertItem = args.getBoolean("advertItem", false);
        // A page opened from bookmarks is treated as bookmarked.
        if (fromBookmark) {
            bookmarkStatus = true;
        }
        String path = ParseUtils.firstNonEmpty(sectionNameEng,
                sectionName);
        path = ParseUtils.join("/",
                sectionNameEngParent, path);
        String initScreenPath = args.getString("screenPath");
        if (TextUtils.isEmpty(initScreenPath)) {
            initScreenPath = "Home";
        }
        screenPath = ParseUtils.join("/",
                initScreenPath, path,
                args.getString("extra_screen_view_param"));

        // The hook runs last, so overrides see every field already filled.
        onArgumentsRead(args);
    }

    protected void onArgumentsRead(Bundle args) {
    }

    @Override
    protected boolean isArticleMissing(VolleyError error) {
        // Ignores the error itself and reports missing only when no article is set. onLoadError
        // uses this to decide whether to update the widget.
        return getArticle() == null;
    }

    /**
     * Runs once per showing and only with an attached view and an article. Read counting, read
     * marking and the pager swipe lock happen for any article. Page views, history saving, the
     * language property and the ad click need a non-empty title, and only that branch sets
     * contentTracked, so an untitled article is handled again on the next call. The interstitial
     * check sits outside the title branch.
     */
    protected void trackArticleShown() {
        if (contentTracked || isUnavailable() || !isAttached()
                || getArticle() == null) {
            return;
        }
        StoryCard article = getArticle();
        // track read count
        ArticleTracker.getInstance(getActivity()).recordRead(article);

        disableParentSwipe();

        // Mark as read
        ReadTracker.getInstance(getActivity()).markRead(article.getUID());
        if (!TextUtils.isEmpty(article.getTitle())) {

            // The path-only page view uses screenPath plus the credit sub-path when present. For
            // example, Home/News/City with sub-path x gives Home/News/City/x.
            String path = screenPath;
            String eid = getExtraId();
            if (!TextUtils.isEmpty(eid)) {
                path += "/" + eid;
            }

            String langCode = getLanguageCode();

            // track the ga pageview
            trackPageView();

            ItemSaver.saveItem(getActivity(), article);

            Analytics.trackPageView(getActivity(), path, false, fromSearch);

            if (!TextUtils.isEmpty(langCode)) {
                String dimen;
                // Searches set the srch property and other opens set int, both with the value
                // "lang:" plus the label.
                dimen = fromSearch ? "srch" : "int";
                Analytics.setUserProperty(getActivity(), dimen, "lang:" + langCode);
            }
            // Reports a click on the ad item passed to setAdItem, once per tracked showing.
            if (adItem != null) {
                CmManager.getInstance().performClick(adItem);
            }
            contentTracked = true;
        }

        //show interstitial
        if (advertItem != null && advertItem) {
            // Set to null before showing, so the interstitial does not fire again when the page is
            // shown again.
            advertItem = null;
            InterstitialHelper.getInstance(getActivity()).showInterstitial();
        }
    }

    /**
     * Only credit items have a sub-path. Other cards return null, and paths and share extras are
     * then built without it.
     */
    protected String getExtraId() {
        StoryCard item = getArticle();
        if (item != null && item instanceof CreditItem) {
            return ((CreditItem) item).getSubPath();
        }
        return null;
    }

    /**
     * Movie and photo-story subclasses get fixed types. Other pages use the extra screen-view
     * param when it is set, otherwise "article".
     */
    protected String getPageType() {
        return this instanceof MovieDetailFragment ?
                "movie" : this instanceof PhotoStoryDetailFragment ?
                "photoStory" : !TextUtils.isEmpty(extraScreenViewParam) ?
                extraScreenViewParam : "article";
    }

    protected String getTrackingCategory() {
        return "Article";
    }

    protected String getSharePrefix() {
        return "Template";
    }

    public void setAdItem(CmItem adItem) {
        this.adItem = adItem;
    }

    /**
     * The item-level CTR label from the article and the screen-level ctr_label argument go under
     * separate keys. Either one is left out when empty or missing.
     */
    protected HashMap<Integer, String> buildTrackingParams() {
        HashMap<Integer, String> p = new HashMap<>();
        StoryCard article = getArticle();
        if (article != null && !TextUtils.isEmpty(article.getCtrLabel())) {
            p.put(TrackingParams.ITEM_CTR_LABEL, article.getCtrLabel());
        }

        Bundle args = getArguments();
        String ctrLabel = args != null ? args.getString("ctr_label") : null;
        if (!TextUtils.isEmpty(ctrLabel)) {
            p.put(TrackingParams.CTR_LABEL, ctrLabel);
        }
        return p;
    }

    /**
     * Example: screenPath Home/News/City, item URL u and position 3 give Home/News/City/u/Pos=3.
     * Without a position, no Pos part is added.
     */
    protected String buildScreenPath() {
        String path = ParseUtils.join("/", screenPath, SeoUrlUtils.urlForItem(getArticle()));
        if (!TextUtils.isEmpty(newsItemPosition)) {
            path += "/Pos=" + newsItemPosition;
        }
        return path;
    }

    /**
     * A parsable sectionObject overrides the name choice with its English name, and the parent
     * name is prefixed. A non-empty screenPath argument replaces Home as the base. For example,
     * screenPath Top, parent News and name City give Top/News/City, while no screenPath and no
     * section name give just Home.
     */
    protected String buildAnalyticsPath() {
        String sectionPath = ParseUtils.firstNonEmpty(getSectionNameEng(), getSectionName());
        Section parsedSection = SectionParser.parseSection(sectionObject);
        if (parsedSection != null) {
            sectionPath = parsedSection.getNameEng();
        }
        sectionPath = ParseUtils.join("/", sectionNameEngParent,
                sectionPath);
        if (!TextUtils.isEmpty(getArguments().getString("screenPath"))) {
            return getArguments().getString("screenPath") + "/" + sectionPath;
        }
        String base = "Home";
        if (!TextUtils.isEmpty(sectionPath)) {
            base += "/" + sectionPath;
        }
        return base;
    }

    /**
     * When the ad manager already exists, the article's ad unit and section path are pushed into
     * it straight away; in that case the article must be non-null.
     */
    public void setArticle(StoryCard article) {
        this.article = article;
        if (adManager != null) {
            adManager.setAdUnitId(article.getAdUnitId());
            adManager.setSectionPath(article.getAdSectionPath());
        }
    }

    public StoryCard getArticle() {
        return article;
    }

    protected String getWebUrl() {
        return getArticle() != null ? getArticle().getWebURL() : null;
    }

    protected String getMobileUrl() {
        return getArticle() != null ? getArticle().getMobileUrl() : null;
    }

    public void setAnalyticsSource(String analyticsSource) {
        this.analyticsSource = analyticsSource;
    }

    /**
     * Empty hooks for subclasses. onPageShown calls both, always passing 0 as the elapsed time.
     */
    protected void trackPageView2(int elapsedTime) {
    }

    protected void setupAds2() {
    }

    /**
     * Stops speech and clears contentTracked, so the next showing records a fresh page view.
     */
    protected void onPageHidden() {
        onViewDetached();
        stopTts();
        applyNotTts();
        contentTracked = false;
    }

    /**
     * Tracking and the subclass hooks run first, then the locale update. The later steps need an
     * available fragment. A load error stored earlier is passed to logLoadError again, and a
     * BlankScreenSwipe event records the swipe onto the failed page.
     */
    protected void onPageShown() {
        trackArticleShown();
        trackContentRead();
        trackPageView2(0);
        setupAds2();
        LocaleManager.onSectionShown(getActivity(), getSectionId());
        if (isUnavailable()) {
            return;
        }
        PrefsHelper.setLastSection(getActivity(), sectionNameEng);
        SessionManager.getInstance(getActivity())
                .refresh();
        trackSwipe();

        if (loadError != null) {
            logLoadError(loadError);
            Analytics.trackEvent(getActivity(), "BlankScreenSwipe", "swipe", getSectionNameEng());
        }
    }

    /**
     * The event category is the second colon-separated part of the analytics id, followed by the
     * tracking category and "Swipe". For example, id "x:y" with category Article gives
     * "y-ArticleSwipe". It needs an article and a non-empty analytics id.
     */
    private void trackSwipe() {
        if (getArticle() != null && langInfo != null
                && !TextUtils.isEmpty(langInfo.analyticsId)) {
            String category = getTrackingCategory();
            String eventCategory = langInfo.analyticsId.split(":")[1] + "-" + category
                    + "Swipe";
            String label = getSectionNameEng();
            Analytics.trackEvent(getActivity(), eventCategory, "swipe", label);
        }
    }

    /**
     * Reports only once, only while attached, and only when shouldShowDetail is true; in every
     * other case it keeps the error in loadError so onPageShown can try again. Any exception while
     * reporting is logged, not thrown.
     */
    protected void logLoadError(VolleyError error) {
        try {
            if (!loadIssueReported && error != null && isAttached() && shouldShowDetail()) {
                String label = buildAnalyticsPath();
                ErrorUtils.reportError("DetailLoadIssue", getActivity(), error, label);
                loadError = null;
                loadIssueReported = true;
            } else {
                loadError = error;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * With pull-to-refresh enabled, it clears contentTracked and forces a new detail request. The
     * spinner is then stopped by onLoadSuccess, onLoadProgress or onLoadError; without
     * pull-to-refresh it stops at once.
     */
    @Override
    public void onRefresh() {
        if (pendingRetry) {
            contentTracked = false;
            createDetailRequest(true);
        } else {
            hideRefreshing();
        }
    }

    protected abstract Request<?> createDetailRequest(boolean force);

    /**
     * True only when the fragment is hosted in a DetailPager that reports TTS as active.
     */
    protected boolean isParentTtsActive() {
        Fragment parent = getParentFragment();
        return parent instanceof DetailPager && ((DetailPager) parent)
                .isTtsActive();
    }

    protected boolean isRelatedEnabled() {
        return false;
    }

    @Override
    public boolean isAdShown() {
        return adShown;
    }

    /**
     * Replaces the argument-derived ad-shown flag and ad id with the loaded item's values. A null
     * item changes nothing.
     */
    protected final void updateAdInfo(StoryCard item) {
        if (item == null) {
            return;
        }
        adShown = item.isAdShown();
        sectionAdId = item.getAdId();
    }

    /**
     * Shows or hides the share bar from the bottom config. Nothing happens when unavailable or
     * when the info is null.
     */
    protected void updateShareView(BottomInfo info) {
        if (!isUnavailable() && info != null) {
            getViewHolder().setShareVisible(info.isShareEnabled());
        }
    }

    protected void onViewDetached() {
    }

    @Override
    protected void onLoadSuccess(Response response, Object result) {
        super.onLoadSuccess(response, result);

        hideRefreshing();
        trackArticleOpen();
        showTtsAnimation();
    }

    @Override
    protected boolean shouldRetryRequest(Response response) {
        return false;
    }

    /**
     * Cache keys join the ad index and the unit id as a string, so index 2 and unit U give "2U".
     * An empty unit id returns null without touching the manager.
     */
    protected Map.Entry<Boolean, Object> getCachedEntry(String adUnitId, int adIndex) {
        if (!TextUtils.isEmpty(adUnitId)) {
            Map<String, Map.Entry<Boolean, Object>> map = adManager.getCache(this);
            if (map != null) {
                return map.get(adIndex + adUnitId);
            }
        }
        return null;
    }

    protected void removeCachedEntry(int adIndex, String adUnitId) {
        Map<String, Map.Entry<Boolean, Object>> cache = adManager.getCache(this);
        if (cache != null) {
            cache.remove(adIndex + adUnitId);
        }
    }

    /**
     * Creates a new map when the manager has none, adds the entry, and stores the map back on the
     * manager for this fragment, so the first put sets up the cache.
     */
    protected void putCachedEntry(int adIndex, String adUnitId, Map.Entry<Boolean, Object> entry) {
        Map<String, Map.Entry<Boolean, Object>> cache = adManager.getCache(this);
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.put(adIndex + adUnitId, entry);
        adManager.putCache(this, cache);
    }

    @Override
    protected void onLoadProgress(int total) {
        super.onLoadProgress(total);

        hideRefreshing();
    }

    @Override
    protected void onLoadError(VolleyError error) {
        super.onLoadError(error);
        Logger.logException(error);
        hideRefreshing();
        if (isArticleMissing(error)) {
            updateAppWidget();
        }
        logLoadError(error);
    }

    @Override
    protected boolean isDetailScreen() {
        return true;
    }

    @Override
    protected void updateAppWidget() {
        WidgetHelper.updateWidget(getActivity(), getViewHolder(), langInfo);
    }

    protected ArticleHost getArticleHost() {
        return null;
    }

    protected RelatedHandler getRelatedHandler() {
        return null;
    }

    /**
     * Publishes the share URL once per fragment. It runs from both onLoadSuccess and visibility
     * changes, and whichever call first finds the fragment attached does the work.
     */
    private void trackArticleOpen() {
        if (!pageViewTracked && getActivity() != null && isAttached()) {
            pageViewTracked = true;
            SectionParser.setArticleUrl(getActivity(), getShareUrl());
        }
    }

    /**
     * Pausing clears the local and pager-wide flags but leaves the button text as it is.
     */
    @Override
    public void onTtsPaused() {
        ttsPlaying = false;
        SectionParser.setTtsActive(getActivity(), false);
        onTtsStateChanged(1, ttsPlaying);
    }

    /**
     * Playback has begun, so the progress bar shown by startTts is hidden.
     */
    @Override
    public void onTtsStarting() {
        ttsPlaying = true;
        setProgressVisible(false);
    }

    /**
     * Unlike a pause, a stop also resets the button to the configured play text.
     */
    @Override
    public void onTtsStopped() {
        ttsPlaying = false;
        setProgressVisible(false);
        onTtsStateChanged(1, ttsPlaying);
        SectionParser.setTtsButtonText(getActivity(), AppConfigHelper.getInstance(getActivity()).getTtsPlayText());
        SectionParser.setTtsActive(getActivity(), false);
    }

    protected void onTtsStateChanged(int ttsTextAudio, boolean playing) {
    }

    /**
     * Refreshes only when a manager exists and the caller passes true. onVisibilityChanged passes
     * the adEnabled field.
     */
    protected void refreshAds(boolean adEnabled) {
        if (adManager != null && adEnabled) {
            adManager.refresh();
        }
    }

    /**
     * Called from onCreate, so every detail page holds the activity in portrait.
     */
    protected void lockPortrait() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public AdsRequestManager getAdManager() {
        return adManager;
    }

    protected AdInfo2 getAdInfo() {
        AdsRequestManager manager = adManager;
        if (manager == null) {
            return null;
        }
        return manager.getAdInfo();
    }

    public void setProgressVisible(boolean visible) {
        if (getViewHolder() != null && getViewHolder().progressBar != null) {
            getViewHolder().progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getAdId() {
        return sectionAdId;
    }

    @Override
    public String getSectionNameEng() {
        return sectionNameEng;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * An empty or missing section id falls back to "Home-01".
     */
    public String getSectionId() {
        return TextUtils.isEmpty(sectionId) ? "Home-01" : sectionId;
    }

    public String getDetailId() {
        return detailId;
    }

    public int getSectionType() {
        return sectionType;
    }

    /**
     * Type 9 never gets a related section. Otherwise a non-empty tag list builds a
     * RelatedSectionBuilder and returns true, even when nothing receives it. Type 7 goes to the
     * related handler and other types to the host's related adapter. Both getters return null
     * here, so a subclass must override them for the builder to be used.
     */
    protected boolean addRelatedSection(StoryCard article) {
        final int type = getSectionType();
        if (type == 9) {
            return false;
        }
        final List<TagItem> tags = article.getTags();

        if (tags != null && tags.size() > 0) {

            final RelatedSectionBuilder b = new RelatedSectionBuilder(
                    getSectionName(), getSectionId(),
                    getSectionStyle(), langInfo, fromBookmark);
            b.setTags(tags);
            b.setParams(buildShareParams());
            b.setAdEnabled(isRelatedEnabled());
            b.setType(type);
            b.setSource(null);

            if (article.isVideo()) {
                b.setVideoLabel(videoEventLabel);
            }
            if (type == 7) {
                if (getRelatedHandler() != null) {
                    getRelatedHandler().openRelated(article, b);
                }
            } else {
                if (getArticleHost() != null && getArticleHost().getRelatedAdapter() != null) {
                    getArticleHost().getRelatedAdapter().setRelated(b);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getWidgetType() {
        return AppWidgetUtils.getWidgetType(getActivity());
    }

    /**
     * Needs an available fragment and a loaded article. The picker callback sends size and spacing
     * choices to setFontSizeSpacing.
     */
    protected void showFontPicker() {
        if (!isUnavailable() && getArticle() != null) {
            FontPicker.show(getActivity(), langInfo, (context, type, index) -> setFontSizeSpacing(context, type, index));
        }
    }

    /**
     * Video details travel in an extras bundle, with the YouTube id added only for YouTube videos.
     * The launch mode comes from VideoActivity when inline playback is enabled for the config, and
     * is -1 otherwise.
     */
    protected void playRelatedVideo(VideoItem video, String eventLabel) {
        Analytics.trackEvent(getActivity(), "ArticleEnd", "Tap", "Related_Video");
        setProgressVisible(false);
        Bundle bundle = new Bundle();
        bundle.putString("key_video_length", video.getDuration());
        bundle.putString("video_title", video.getTitle().toString());
        bundle.putString("video_event_label", eventLabel);
        bundle.putString("appGaPath", buildAnalyticsPath());
        bundle.putString("videoPLayUrl", video.getPlayUrl());
        bundle.putString("videoEid", video.getEid());
        bundle.putString("shareUrl", video.getShareUrl());
        bundle.putBoolean("ad_shown", video.isAdShown());
        if (video.isYoutube()) {
            bundle.putString("video_youtube_id", video.getYoutubeId());
        }
        AppConfig config = AppConfigHelper.getConfigManager(getActivity()).getConfig();
        int launchMode = VideoUtils.isInlineEnabled(getActivity(), isRelatedEnabled(), config)
                ? VideoActivity.resolveLaunchMode(video) : -1;
        Navigator.openVideo(getActivity(), sectionInfo, video.getTitle().toString(), getSectionId(), video.getId(),
                true, langInfo, false, getAdInfo(), bundle, isRelatedEnabled(), launchMode, config);
    }

    /**
     * The ad manager first gets the new visibility and active state and refreshes when the page
     * becomes visible. Then the share URL and TTS hint are tried. Finally the page-shown or
     * page-hidden path runs.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (adManager != null) {
            adManager.setVisible(visible);
            adManager.setActive(visible);
            if (visible) {
                refreshAds(adEnabled);
            }
        }
        trackArticleOpen();
        showTtsAnimation();

        // call onPageShown()/onPageHidden()
        if (visible) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    /**
     * The preference listener is registered here and removed in onViewDestroyed, so font changes
     * are applied only while a view exists. The progress bar is shown when getAdapter returns an
     * adapter, and the refresh layout, if present, reports to onRefresh.
     */
    @Override
    protected void onViewHolderCreated(BaseFragment.BaseHolder holder, Bundle savedInstanceState) {
        super.onViewHolderCreated(holder, savedInstanceState);

        AppPrefs.getPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);

        // Show the loading indicator
        setProgressVisible(getAdapter() != null);

        if (holder instanceof DetailViewHolder) {
            final SwipeRefreshLayout layout = ((DetailViewHolder) holder).refreshLayout;
            if (layout != null) {
                layout.setOnRefreshListener(this);
            }
        }
    }

    /**
     * An explicit web_url argument wins, then the article's web URL, then its mobile URL. With no
     * article the result is an empty string.
     */
    protected String getShareUrl() {
        if (!TextUtils.isEmpty(webUrl)) {
            return webUrl;
        }
        return getArticle() != null ?
                ParseUtils.firstNonEmpty(getArticle().getWebURL(), getArticle().getMobileUrl()) : "";
    }

    /**
     * Clears the recycled view pool and detaches the adapter, then removes the preference listener
     * added in onViewHolderCreated, all before the base class tears down.
     */
    @Override
    public void onViewDestroyed() {
        onViewDetached();
        getViewHolder().recyclerView().getRecycledViewPool().clear();
        getViewHolder().recyclerView().setAdapter(null);
        AppPrefs.getPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onViewDestroyed();
    }

    /**
     * readArguments must run first: addTopEmptyAd needs sectionType, setupAds needs langInfo and
     * detailId, and updateGaPath needs the section names and extra param.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        addTopEmptyAd();
        setupAds();
        updateGaPath();
        lockPortrait();
    }

    @Override
    public void onDestroy() {
        if (getArticleHost() != null) {
            getArticleHost().release(getActivity());
        }
        adManager.destroy();
        adManager = null;
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ad loading starts here, using the manager built in onCreate.
        adManager.start();
    }

    /**
     * The TTS listener is added on start and removed in onStop, so TTS callbacks reach this page
     * only while it is started. Every item is then notified as changed, so the visible rows
     * rebind.
     */
    @Override
    public void onStart() {
        super.onStart();
        TtsManager.getInstance(getActivity()).addListener(this);

        // rebind the visible items
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount());
        }
    }

    @Override
    public void onStop() {
        TtsManager.getInstance(getActivity()).removeListener(this);
        super.onStop();
    }

    /**
     * Both font keys re-apply the font settings. Other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "fontSize":
            case "textSpacing":
                applyFontSettings();
                break;
        }
    }

    /**
     * Flips between stopping and starting, then tracks the resulting state. That state is off if
     * startTts found no article.
     */
    protected void toggleTts(String location) {
        if (ttsPlaying) {
            stopTts();
        } else {
            startTts();
        }
        trackTtsToggle(location, ttsPlaying);
    }

    /**
     * Example label: TTS-ON-Sports-Headline. Nothing is sent when no article is loaded.
     */
    private void trackTtsToggle(String location, boolean enabled) {
        if (article == null) {
            return;
        }
        String label = (enabled ? "TTS-ON" : "TTS-OFF") + "-" + sectionName + "-" +
                article.getTitle();
        Analytics.trackEvent(getActivity(), "TTS-ArticleShow", location, label);
    }

    /**
     * Sends one event per action, each labelled "user-initiated" plus the section and title when
     * present, e.g. user-initiated/Sports/Headline. It needs a loaded article.
     */
    protected void trackEmbedVideo(Context context, String... actions) {
        final String sectionName = getSectionNameEng();
        final CharSequence title = getArticle().getTitle();

        String label = "user-initiated";
        if (!TextUtils.isEmpty(sectionName)) {
            label += "/" + sectionName;
        }

        if (!TextUtils.isEmpty(title)) {
            label += "/" + title;
        }

        for (String action : actions) {
            Analytics.trackEvent(context, action, label, "Embed-Video/Slike");
        }

    }

    /**
     * An inner class, so it can read langInfo and the outer adapter and set pendingRetry. Views
     * that a layout may lack (refresh layout, hint animation, share bar) are null-checked.
     */
    public class DetailViewHolder extends BaseFragment.BaseHolder {
        public final View progressBar;
        private final SwipeRefreshLayout refreshLayout;
        private final LinearLayout tapAnimation;
        private final ShapeRipple ripple;
        private final LanguageFontTextView tapText;
        public final View shareView;

        /**
         * enablePtr turns pull-to-refresh on or off and also sets the outer pendingRetry flag,
         * which onRefresh reads.
         */
        protected DetailViewHolder(View itemView, final int templateId, final boolean enablePtr) {
            super(itemView, templateId);

            // -------------------------
            // setup the progressbar
            progressBar = itemView.findViewById(R.id.progressbar);

            // -------------------------
            // setup the refresh layout
            refreshLayout = itemView.findViewById(R.id.swipeToRefresh);

            // -------------------------
            // setup the animation indicator
            tapAnimation = itemView.findViewById(R.id.doubleTapAnimation);
            // When the hint container exists, its ripple and text children are looked up and the
            // text gets the page language. The container starts hidden until showTtsAnimation
            // shows it.
            if (tapAnimation != null) {
                ripple = tapAnimation.findViewById(R.id.ripple);
                tapText = tapAnimation.findViewById(R.id.tap_text);
                tapText.setLanguage(langInfo.languageCode);
                tapAnimation.setVisibility(View.GONE);
            } else {
                ripple = null;
                tapText = null;
            }

            shareView = itemView.findViewById(R.id.shareView);
            // Share buttons are wired only when the share bar exists. The bar starts hidden until
            // updateShareView shows it from the bottom config.
            if (shareView != null) {
                View shareWaView = itemView.findViewById(R.id.shareWhatsApp);
                View shareIcon = itemView.findViewById(R.id.shareIcon);

                shareWaView.setOnClickListener(this::onWhatsAppClick);
                shareIcon.setOnClickListener(this::onShareIconClick);
                shareView.setVisibility(View.GONE);
            }

            recyclerView().addItemDecoration(new SpaceItemDecoration(0, 2));
            pendingRetry = enablePtr;
            if (refreshLayout != null) {
                refreshLayout.setEnabled(enablePtr);
            }
        }

        /**
         * Does nothing when the layout has no share bar.
         */
        void setShareVisible(boolean enabled) {
            if (shareView == null) {
                return;
            }
            shareView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }

        private void onWhatsAppClick(View v) {
            share(ShareHelper.ShareTarget.WHATSAPP);
        }

        private void onShareIconClick(View v) {
            share(null);
        }

        /**
         * A null target opens the general share sheet. A specific target goes through shareVia
         * with a fixed "Home/Top/article/" plus title screen path and the domain URL. Nothing
         * happens without an available fragment and a loaded article.
         */
        void share(ShareHelper.ShareTarget target) {
            if (isUnavailable()) {
                return;
            }
            StoryCard item = getArticle();
            if (item == null) {
                return;
            }
            CharSequence title = item.getTitle();
            ShareMessage.ShareBuilder builder = new ShareMessage.ShareBuilder()
                    .setHeadline(title)
                    .setType("a")
                    .setUrl(getWebUrl())
                    .setMobileUrl(getMobileUrl())
                    .setEventLabel("ArticleShare-ArtShow")
                    .setPrefix(getSharePrefix() + title)
                    .setScreenName(buildAnalyticsPath())
                    .setExtra(getExtraId())
                    .setPubLanguage(langInfo);

            if (target != null) {
                String from = ShareHelper.getDomainUrl(getActivity(), false);
                String screenPath = "Home/Top/article/" + title;
                ShareHelper.shareVia(getActivity(), builder, target,
                        "ArticleShare-ArtShow", screenPath,
                        from);
            } else {
                ShareHelper.share(getActivity(), builder);
            }
        }

        @Override
        protected RecyclerView.LayoutManager createLayoutManager(Context context) {
            // Two-column vertical grid. Span sizes come from the adapter group, so a row can take
            // one or both columns.
            GridLayoutManager glm = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
            glm.setSpanSizeLookup(adapter.createSpanLookup(glm.getSpanCount()));
            return glm;
        }
    }

    @Override
    public void onItemEvent(RecyclerItems owner, int adapterIndex, String eventType, Object eventData) {
        // nothing to do here
    }

    /**
     * Callback contract that passes the new content type and whether the user caused the change.
     */
    public interface ContentCallback {
        void onContentChanged(String contentType, boolean userTriggered);
    }

    @Override
    public void onItemDisplayed(ItemAdapter di, int position) {
        // Not used here
    }

    /**
     * aUrl prefers the web URL and falls back to the mobile URL, screen is the analytics path, and
     * fUrl is the section URL from the arguments.
     */
    protected HashMap<String, String> buildShareParams() {
        final HashMap<String, String> p = new HashMap<>();

        String au = getWebUrl();
        String mu = getMobileUrl();
        p.put("aUrl", TextUtils.isEmpty(au) ?  mu : au);
        p.put("screen", buildAnalyticsPath());
        p.put("fUrl", sectionUrl);
        p.put("mUrl", mu);
        return p;
    }
}
