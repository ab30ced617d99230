/*
 * Shows one news section as a paged, pull-to-refresh list, with subclasses supplying the row
 * adapter, the tracking name and the page request. Loading waits for the root feed: without
 * sectionData the fragment registers as a root feed listener, and onSuccess later loads the ads
 * and data. Scrolling near the end requests the next page. currentPage, pageCount and maxPageIndex
 * track paging progress, while loadMoreAdapter shows each page as requested, loaded or failed. A
 * click flattens all section lists, inserts a pinned item and inline ads, and opens a detail
 * activity. List errors are held in pendingError until the fragment becomes visible.
 */
package com.ixvevel.np.shared.newslist;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.core.application.AppContexts;
import com.ixvevel.np.core.fragment.BaseFragment.BaseHolder;
import com.ixvevel.np.data.model.ItemsModel;
import com.ixvevel.np.data.model.ads.AdConfig;
import com.ixvevel.np.data.model.ads.AdInfo2;
import com.ixvevel.np.data.model.rootfeed.FeedResponse;
import com.ixvevel.np.data.model.master.MasterFeed;
import com.ixvevel.np.data.model.poll.CategoryHolder;
import com.ixvevel.np.data.model.items.ListItemsModel;
import com.ixvevel.np.data.model.mapping.Pagination;
import com.ixvevel.np.data.model.items.widgets.ads.AdItem;
import com.ixvevel.np.data.model.section.Section;
import com.ixvevel.np.data.model.section.SectionCache;
import com.ixvevel.np.nplogger.Logger;
import com.ixvevel.np.recycler.adapters.base.AdapterGroup;
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder;
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.analytics.AnalyticsTracker;
import com.ixvevel.np.shared.appwidget.WidgetHelper;
import com.ixvevel.np.shared.deeplinks.DeepLinkResolver;
import com.ixvevel.np.shared.helper.AdsManagerFactory;
import com.ixvevel.np.shared.managers.AppComponent;
import com.ixvevel.np.shared.managers.AppConfigHelper;
import com.ixvevel.np.shared.managers.AppConfigs;
import com.ixvevel.np.shared.utils.LocaleManager;
import com.ixvevel.np.shared.helper.PrefsHelper;
import com.ixvevel.np.shared.managers.ReadTracker;
import com.ixvevel.np.shared.rootfeed.RootFeedListener;
import com.ixvevel.np.core.fragment.BaseRecyclerFragment;
import com.ixvevel.np.shared.ads.recycler.FeedHelper;
import com.ixvevel.np.shared.ads.recycler.LoadMoreAdapter;
import com.ixvevel.np.shared.screen.fragment.DetailArgs;
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer;
import com.ixvevel.np.shared.screens.fragments.config.FeatureFlags;
import com.ixvevel.np.shared.screen.fragment.helper.FragmentHelper;
import com.ixvevel.np.shared.session.SessionManager;
import com.ixvevel.np.shared.storage.ItemSaver;
import com.ixvevel.np.shared.ui.activity.DataHolder;
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity;
import com.ixvevel.np.shared.ui.ads.AdsRequestManager;
import com.ixvevel.np.shared.ui.ads.base.StickyAdView;
import com.ixvevel.np.shared.ui.ads.items.AdsSectionAdapter;
import com.ixvevel.np.shared.ui.fragment.home.widget.SectionChipView;
import com.ixvevel.np.shared.utils.Analytics;
import com.ixvevel.np.shared.utils.ErrorUtils;
import com.ixvevel.np.shared.utils.ItemActions;
import com.ixvevel.np.shared.utils.SectionParser;

import app.data.network.request.json.JsonRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses implement createItemAdapter, getTrackingName and createPageRequest, and the holder
 * passed to onViewHolderCreated and the other view methods is cast to ListHolder. As a root feed
 * listener it receives onSuccess and onError, and as a refresh listener it receives onRefresh.
 */
public abstract class NewsListFragment2 extends BaseRecyclerFragment implements RootFeedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Highest page index requested so far: the scroll listener sets it to currentPage + 1, and
     * loadData and retryRequest treat pages 0 through pageCount as already requested.
     */
    protected int pageCount;
    protected MasterFeed sectionData;
    protected FragmentManager childFragmentManager;
    protected AnalyticsTracker tracker;
    /**
     * Highest page index whose data has arrived, or -1 before any. Only non-personalised feeds
     * advance it, in onPageDataLoaded, and it never moves backwards there.
     */
    protected int currentPage = -1;
    protected String sectionName;
    protected String sectionNameEng;
    protected String sectionId;
    protected String sectionAdCode;
    protected String sectionKey;
    protected boolean sectionHasAds;
    protected boolean isFromSearch;
    protected Section sectionObject;
    /**
     * Taken from each loaded model; the scroll listener loads more once fewer rows than this
     * remain below the last visible one.
     */
    protected int loadMoreThreshold;
    /**
     * Last page index the feed reports, set to the model's page count minus one; for example, a
     * page count of 5 gives 4.
     */
    protected int maxPageIndex;
    /**
     * Cleared in onStop and whenever the fragment becomes hidden.
     */
    protected boolean isLoading;
    protected AdapterGroup mainAdapter;
    /**
     * Set by sendListAnalytics; onStop sends the dropped event only while this is still false.
     */
    protected boolean analyticsSent = false;
    private FeedHelper feedHelper;
    private Uri sectionUri;
    private String subSectionUrl;
    /**
     * Passed to AdsSectionAdapter.loadAds; setPageSize can change it before the ads load.
     */
    private int pageSize = 2;
    /**
     * Set from ErrorUtils.getErrorCode just before showErrorView, which reads it.
     */
    private int errorCode = 0;
    private int sectionType;
    private boolean isFromMainHome;
    private boolean homeAppLaunchSend;
    private boolean sendAnalyticsForCtn;
    /**
     * One item list per group, created with room for 10. onItemClick concatenates them in order to
     * build the detail list.
     */
    private List<List<CategoryHolder>> sectionLists;
    private SectionCache sectionCache;
    private BaseWidgetAdapter adAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private AdapterGroup itemAdapter;
    private AdsRequestManager adController;
    private AppConfigHelper sectionLoader;
    /**
     * Pinned item from page 0 of a ListItemsModel. onItemClick places it right after the clicked
     * item when ItemActions.shouldInsertSelection allows.
     */
    private CategoryHolder selectedItem;
    /**
     * Counts pull-to-refresh gestures since the last report; sendRefreshAnalytics reports it and
     * resets it to zero.
     */
    private int pullRefreshCount;
    /**
     * Last list error not yet reported; onVisibilityChanged replays it through handleListError
     * when the fragment becomes visible.
     */
    private VolleyError pendingError;
    /**
     * Once true, handleListError no longer reports errors and only stores them.
     */
    private boolean errorShown;
    // requests the next page once the end of the list comes close
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Subclass hook, called on every scroll before the paging check.
            onScrollPositionChanged(dx, dy);
            // Assumes the recycler uses a LinearLayoutManager; any other manager fails this cast.
            int lastVisibleItemPosition = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
            // The value is the item count minus the position held in lastVisibleItemPosition. For
            // example, with 30 items and a last position of 25 it is 5. Loading starts when this
            // falls below loadMoreThreshold, which onPageDataLoaded takes from the model's load-more
            // threshold.
            int itemsLeft = itemAdapter.getItemCount() - lastVisibleItemPosition;
            if (itemsLeft < loadMoreThreshold) {
                if (currentPage < maxPageIndex) {
                    // A page beyond currentPage has already been requested. The listener then
                    // waits until the very last row is visible and page pageCount counts as
                    // loaded, so a request still in flight is not sent again. For example, with
                    // currentPage 1 and pageCount 2, nothing happens until both hold.
                    if (currentPage < pageCount) {
                        if (lastVisibleItemPosition != itemAdapter.getItemCount() - 1) {
                            return;
                        }
                        if (!isPageLoaded(pageCount)) {
                            return;
                        }
                    }
                    // Requests the page after currentPage and records it in pageCount. For
                    // example, with currentPage 1, page 2 is loaded and pageCount becomes 2.
                    loadPage(pageCount = currentPage + 1, false);
                }
            }
        }
    };


    /**
     * Runs from the delayed retry in scrollToPositionSafely. It scrolls again and then installs a
     * fresh DefaultItemAnimator, since the scroll step removes the animator.
     */
    private void restoreItemAnimator(int position) {
        scrollToPositionSafely(position);
        if (getViewHolder() != null) {
            if (getViewHolder().recyclerView() != null) {
                getViewHolder().recyclerView().setItemAnimator(new DefaultItemAnimator());
            }
        }
    }

    /**
     * Passes true for isVideoGallery, so items of type 32 count as eligible here.
     */
    public static boolean isAdEligible(CategoryHolder item) {
        return isAdEligible(item, true);
    }

    /**
     * The renderer list goes into DataHolder, and only the returned id is handed to the activity
     * launch along with the bundle.
     */
    private void openContentActivity(Bundle args, List<ItemRenderer> itemRenderers) {
        int dataId = DataHolder.put(itemRenderers);
        args.putString("section_name_for_ads_webviews", "webviewother");
        FragmentContentActivity.launch(getActivity(), args, "news_detail_content", dataId);
    }

    /**
     * Runs only when the send_analytics_for_ctn argument was true. The pagination label is
     * currentPage + 1; for example, currentPage 2 reports "3". The refresh count is reported only
     * if non-zero, and is then reset.
     */
    private void sendRefreshAnalytics() {
        if (sendAnalyticsForCtn && getActivity() != null) {
            if (currentPage >= 0) {
                Analytics.trackEvent(getActivity(), "Non-PersonalisedFeed", "Pagination", (currentPage + 1) + "");
            }
            if (pullRefreshCount > 0) {
                Analytics.trackEvent(getActivity(), "Non-PersonalisedFeed", "Pulltorefresh", pullRefreshCount + "");
            }
            pullRefreshCount = 0;
        }
    }


    /**
     * Inserts the AdConfig object itself as an ad entry every interval items after the start
     * index, up to inlineAdCount times. After the first insertion, addIndex adds 1 so each step
     * skips the ad just added. Example: index 4, interval 3, two ads, 20 items gives ads at 7 and
     * then 11. An index past the end inserts nothing but still advances. Any exception is logged
     * and leaves the ads added so far.
     */
    private void insertInlineAds(Context appContext, List<CategoryHolder> itemList, int index) {
        try {
            AdConfig adConfig = AppConfigs.getInstance(getActivity()).getInlineAdConfig();
            if (adConfig != null && adConfig.isEnabled()) {
                int count = adConfig.getInterval();
                int inlineAdCount = AppConfigs.getInstance(appContext).getInlineAdCount();
                int addIndex = 0;
                for (int i = 0; i < inlineAdCount; i++) {
                    index = index + count + addIndex;
                    if (index < itemList.size()) {
                        itemList.add(index, adConfig);
                        addIndex = 1;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Does nothing when ads are disabled, no ad adapter exists, or the section ad code is empty.
     * The ad id comes from the parsed section object, or the English section name when none was
     * parsed. onSuccess calls this once the root feed has arrived.
     */
    private void loadAds() {
        if (isAdsDisabled() || getAdAdapter() == null || TextUtils.isEmpty(getSectionAdCode())) {
            return;
        }
        String sectionAdId = null;

        if (sectionObject != null) {
            sectionAdId = sectionObject.getAdId();
        } else {
            sectionAdId = sectionNameEng;
        }

        if (getAdAdapter() instanceof AdsSectionAdapter) {
            ((AdsSectionAdapter) getAdAdapter()).loadAds(getActivity(),sectionAdId, sectionNameEng, pageSize, null, true);
        } else if (getAdAdapter() instanceof com.ixvevel.np.shared.ui.ads.items.AdItem) {
            ((com.ixvevel.np.shared.ui.ads.items.AdItem) getAdAdapter()).setLoaded(false);
            ((com.ixvevel.np.shared.ui.ads.items.AdItem) getAdAdapter()).loadAd(getActivity(), publicationInfo, sectionAdId,
                    "atf_list_mrec");
        }

    }

    /**
     * initCollections must run first: it creates mainAdapter, itemAdapter and loadMoreAdapter,
     * which addMainAdapters reads.
     */
    private void setupAdapters() {
        initCollections();
        addMainAdapters(mainAdapter);
        setMainAdapter(mainAdapter);
    }

    /**
     * A null item, or one of types 1, 15, 19, 23 or 25, is never eligible. Type 32 is refused only
     * when isVideoGallery is false, and types 33 through 44 are always refused. Any other item is
     * eligible unless it is a deep link, but type 20 is eligible even as a deep link. For example,
     * a type 5 deep link gives false and a type 20 deep link gives true.
     */
    public static boolean isAdEligible(CategoryHolder itemHolder, boolean isVideoGallery) {
        int type = 0;
        if (itemHolder != null && ((type = itemHolder.getType()) != 1)
                && (type != 15)
                && (type != 19)
                && (type != 23) && (type != 25)) {
            switch (type) {
                case 32:
                    if (!isVideoGallery) {
                        return false;
                    }
                    break;
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                    return false;

                default:
            }
            if (!itemHolder.isDeepLink() || type == 20) {
                return true;
            }

        }
        return false;
    }

    /**
     * A non-empty path from getCustomScreenPath wins; otherwise the "screenPath" argument is used.
     */
    private String getScreenPath() {
        String screenPath = getCustomScreenPath();
        if (TextUtils.isEmpty(screenPath)) {
            screenPath = getArguments().getString("screenPath");
        }
        return screenPath;
    }

    /**
     * Handles only SectionCache responses, and only when a subsection URL was given. The chip view
     * gets the cached sections in the map's insertion order.
     */
    private void updateSectionItems(Object object) {
        if (!(object instanceof SectionCache)) {
            return;
        }

        if (TextUtils.isEmpty(getSubSectionUrl())) {
            return;
        }

        LinkedHashMap<String, Section> items = ((SectionCache) object).getSections();

        if (getViewHolder() != null) {
            if (((ListHolder) getViewHolder()).chipView != null) {
                ((ListHolder) getViewHolder()).chipView.setChips(sectionObject, new ArrayList<>(items.values()));
            }
        }


    }

    /**
     * ItemsModel responses are persisted through ItemSaver; other response types pass through
     * untouched.
     */
    private void handleLoadedItem(Object object) {
        if (object instanceof ItemsModel) {
            ItemSaver.save(getActivity(), (ItemsModel) object);
        }
    }

    private boolean isPersonalisedFeed() {
        return (this instanceof PersonalisedFeedFragment);
    }

    /**
     * Only the first child adapter of the item group is checked, so rows in later children do not
     * make the list non-empty.
     */
    private boolean isListEmpty() {
        return itemAdapter == null || itemAdapter.getAdapters().size() == 0
                || itemAdapter.getAdapter(0).getItemCount() == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    /**
     * getOrCreateHolder calls this each time it needs a child adapter beyond the existing ones.
     */
    protected abstract BaseAdapterViewHolder<?> createItemAdapter();

    protected abstract String getTrackingName();

    /**
     * Receives a 1-based page number, because loadPage passes the page index plus one, along with
     * the section URI. Returning null skips that page.
     */
    protected abstract Request<?> createPageRequest(int page, Uri uri);

    @Override
    protected boolean consumeBackPress() {
        // An active overlay from FragmentHelper takes the back press before the base class
        // handling.
        return FragmentHelper.hasActiveOverlay(this) || super.consumeBackPress();
    }

    /**
     * Detaches the refresh listener, scroll listener and adapter, and swaps in an empty view pool
     * so the recycler drops its cached views. Pending refresh analytics are sent before the base
     * teardown.
     */
    @Override
    public void onViewDestroyed() {
        if (((ListHolder) getViewHolder()).refreshLayout != null) {
            ((ListHolder) getViewHolder()).refreshLayout.setOnRefreshListener(null);
        }
        getViewHolder().recyclerView().removeOnScrollListener(scrollListener);
        getViewHolder().recyclerView().setAdapter(null);
        getViewHolder().recyclerView().setRecycledViewPool(new RecyclerView.RecycledViewPool());
        sendRefreshAnalytics();
        super.onViewDestroyed();
    }

    @Override
    protected BaseHolder createViewHolder(View view) {
        // Returns null here; the view methods below cast whatever holder they receive to
        // ListHolder.
        return null;
    }

    @Override
    protected int getThemeColor() {
        return WidgetHelper.getThemeColor(getActivity());
    }


    /**
     * Used by initCollections as the loading row of the load-more footer.
     */
    protected int getLoadingLayoutId() {
        return R.layout.shimmer_item;
    }


    @Override
    protected void onViewHolderCreated(BaseHolder holder, Bundle savedInstanceState) {
        super.onViewHolderCreated(holder, savedInstanceState);
        getAdController().start();
        ListHolder listHolder = (ListHolder) holder;
        if (adAdapter != null) {
            if (adAdapter instanceof AdsSectionAdapter) {
                ((AdsSectionAdapter) adAdapter)
                        .setStickyAdView(listHolder.stickyAdView);
            }else if (adAdapter instanceof com.ixvevel.np.shared.ui.ads.items.AdItem) {
                ((com.ixvevel.np.shared.ui.ads.items.AdItem) adAdapter).setPubLanguage(publicationInfo);
                ((com.ixvevel.np.shared.ui.ads.items.AdItem) adAdapter)
                        .setStickyAdView(listHolder.stickyAdView);
                ((com.ixvevel.np.shared.ui.ads.items.AdItem) adAdapter).setActive(true);
            }
        }
        if (listHolder.refreshLayout != null) {
            listHolder.refreshLayout.setOnRefreshListener(this);
        }
        setLoadingVisible(getItemAdapter().getItemCount() <= 0);

        if (listHolder.chipView != null) {
            if (!TextUtils.isEmpty(subSectionUrl)) {
                listHolder.chipView.init(publicationInfo, this);
            }
        }

        holder.recyclerView().addOnScrollListener(scrollListener);
    }


    @Override
    public void onItemClick(int itemPosition, RecyclerView.ViewHolder holder, View view, RecyclerView rv) {
        ItemAdapter adapter = (ItemAdapter) rv.getAdapter();
        Object obj = adapter.getItem(itemPosition);
        if (obj instanceof Section) {
            if (!((Section) obj).isOpened()) {
                String section = getAnalyticsSection();
                if (TextUtils.isEmpty(section)) {
                    section = ((Section) obj).getAnalyticsName();
                }

                ((Section) obj).setOpened(true);

                // The section is set on the object returned by copy(), not on the instance
                // getAdInfo returns.
                AdInfo2 info = getAdInfo().copy();
                info.setSection(((Section) obj));
                ItemActions.openSection(getActivity(), null, (Section) obj, sectionAdCode, null, publicationInfo, section, info, "webviewother");
            }
            return;
        }

        CategoryHolder item = (CategoryHolder) obj;
        // Same row as item. Item may be replaced by the deep link resolver below, while this keeps
        // the original for finding its place in the section lists.
        CategoryHolder clickedItem = (CategoryHolder) adapter.getItem(itemPosition);


        // Ads and these type codes ignore clicks.
        if (item == null || (item instanceof AdItem)
                || (item.getType() == 34)
                || (item.getType() == 35)
                || (item.getType() == 33)
                || (item.getType() == 1)
                || (item.getType() == 23)
                || (item.getType() == 37)
                || (item.getType() == 36)) {
            return;
        }
        // Type 31 items are resolved before the deep-link check, so the resolved item decides the
        // branch.
        if (item.getType() == 31) {
            item = DeepLinkResolver.resolve(getActivity(), item);
        }
        // Deep links open directly, except for type 20, which continues to the detail path.
        if (!TextUtils.isEmpty(item.getDeepLink()) && (item.isDeepLink())
                && (item.getType() != 20)) {
            if (item.getType() == 43) {
                ItemActions.trackDeepLink(getActivity(), item.getTitle(), sectionNameEng);
            }
            ItemActions.openDeepLink(getActivity(), item, sectionName);
            return;
        }

        if (item.getType() == 10) {
            ItemActions.openTarget(getActivity(), item.getTarget());
            return;
        } else if (item.getType() == 32) {
            ItemActions.openWidget(getActivity(), item, getAnalyticsSection(), sectionObject);
            return;
        }
        // Type 20 rows are Pagination items, and their pager is rewound to page 0 before opening.
        if (item.getType() == 20) {
            ((Pagination) item).getPager().setPage(0);
        }
        ReadTracker.getInstance(getActivity()).markRead(item.getUid());
        List<CategoryHolder> itemsList = new ArrayList<>();
        CategoryHolder currentSelection = null;
        if (ItemActions.shouldInsertSelection(getActivity(), item, selectedItem)) {
            currentSelection = selectedItem;
        }
        try {
            int insertPosition = 0;
            int index = 0;
            // Converts the adapter position into a position in the concatenated lists. Example:
            // lists of 5 and 4 items with the click at index 2 of the second list gives 2 + 5 = 7.
            // If no list holds the item, the adapter position is kept.
            for (List<CategoryHolder> list : getSectionLists()) {
                if (list.contains(clickedItem)) {
                    itemPosition = list.indexOf(clickedItem) + index;
                } else {
                    index += list.size();
                }
                itemsList.addAll(list);
            }
            insertPosition = itemPosition + 1;
            // The pinned item goes right after the clicked one. The bound allows appending at the
            // end and skips insertion when the position is past it.
            if (currentSelection != null && insertPosition > 0 && insertPosition <= itemsList.size()) {
                itemsList.add(insertPosition, currentSelection);
            }
            insertInlineAds(getActivity(), itemsList, itemPosition);

        } catch (Exception e) {
            Logger.logException(e);
        }
        Section sectionClone = null;
        try {
            // A fresh Section built by reflection. Without a parsed section object it gets the
            // name, English name and id, and its own toString as raw data; otherwise it copies the
            // section object's raw data.
            sectionClone = Section.class.newInstance();
            if (sectionObject == null) {
                sectionClone.setName(sectionName);
                sectionClone.setNameEng(sectionNameEng);
                sectionClone.setId(sectionId);
                sectionClone.setRawData(sectionClone.toString());
            } else {
                sectionClone.setRawData(sectionObject.getRawData());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        ItemRenderer renderer = null;
        if (sectionClone != null) {
            renderer = new ItemRenderer(sectionClone);
        } else {
            renderer = new ItemRenderer(null);
        }
        List<List<CategoryHolder>> sectionList = new ArrayList<List<CategoryHolder>>();
        renderer.setItemLists(sectionList);
        //Adding item list of section to be used by detail section
        sectionList.add(itemsList);
        List<ItemRenderer> itemRenderers = new LinkedList<ItemRenderer>();
        // From the main home, one renderer is built per visible section in locale key order, and
        // the current section keeps the renderer holding the item lists. itemPosition is offset by
        // the number of renderers added before it. For example, position 7 with two sections ahead
        // becomes 9.
        if (isFromMainHome && sectionCache != null) {
            LinkedHashMap<String, Section> sectionItems = sectionCache.getSections();
            String[] sectionKeys = LocaleManager.getSectionKeys(getActivity());
            for (String key : sectionKeys) {
                if (!TextUtils.isEmpty(key) && sectionItems.containsKey(key)) {
                    Section itemSection = sectionItems.get(key);
                    if (!ItemActions.isSectionVisible(itemSection, isSearchEnabled())) {
                        continue;
                    }
                    if (sectionClone.getKey().equals(itemSection.getKey())) {
                        itemPosition += itemRenderers.size();
                        itemRenderers.add(renderer);
                    } else {
                        itemRenderers.add(new ItemRenderer(
                                itemSection));
                    }
                }
            }
        }
        // Outside the main home, or with no matching section, the detail screen gets just this
        // section.
        if (itemRenderers.size() == 0) {
            itemRenderers.add(renderer);
        }
        //Create bundle for Detail fragment section
        Bundle detailArgs = DetailArgs.createDetailArgs(itemPosition, sectionId, sectionAdCode);
        detailArgs.putString("screenPath", getScreenPath());
        detailArgs = DetailArgs.putAdInfo(DetailArgs.putPubLanguage(detailArgs, publicationInfo), getAdInfo());
        detailArgs.putString("category_name", "InlineVideos");
        detailArgs.putString("video_source", "InlineVideos");
        detailArgs.putString("video_event_label", "InlineVideos");
        // The detail screen receives the clone's string form, not the original section object.
        detailArgs.putString("sectionObject", sectionClone.toString());
        detailArgs.putBoolean("is_from_search", isFromSearch);
        detailArgs.putString("sectionNameEng", sectionNameEng);
        detailArgs.putString("sectionAdID", sectionClone.getAdId());
        detailArgs.putString("args_key_widget_type", "");
        openContentActivity(detailArgs, itemRenderers);
    }


    /**
     * readArguments must run before setupAdapters: it creates adController, which getAdAdapter
     * passes into the ad adapter it builds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        setupAdapters();
        onViewSetup();

    }

    /**
     * Read by getAdAdapter, together with FeatureFlags.useDfpHeaderAd, to choose between the
     * AdItem and AdsSectionAdapter forms.
     */
    protected boolean isAdEnabled() {
        return true;
    }

    /**
     * Hook that runs at the end of onCreate, after the adapters exist.
     */
    protected void onViewSetup() {

    }

    public AdsRequestManager getAdController() {
        return adController;
    }

    /**
     * After this, adController is null and getAdInfo falls back to the base class.
     */
    @Override
    public void onDestroy() {
        adController.destroy();
        adController = null;
        super.onDestroy();
    }

    public void setPageCount(int i) {
        pageCount = i;
    }

    public MasterFeed getSectionData() {
        return sectionData;
    }

    public void setSectionName(String name) {
        sectionName = name;
    }

    public LoadMoreAdapter getLoadMoreAdapter() {
        return loadMoreAdapter;
    }

    @Override
    protected void onInitialLoad() {
        super.onInitialLoad();
        loadData(false);
    }

    @Override
    public void onStart() {
        ItemAdapter adapter = getListAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        getAdController().stop();
        if (adController != null) {
            adController.setVisible(false);
        }
        super.onStop();

        if (!analyticsSent) {
            sendDroppedAnalytics();
        }
        isLoading = false;
    }

    protected void showLoading() {
        ListHolder holder = (ListHolder) getViewHolder();
        if (holder != null) {
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns off item animation before scrolling. If the recycler is in a layout pass, it retries
     * after 1000 ms through restoreItemAnimator, which also brings the animator back. A direct
     * scroll leaves the animator off.
     */
    protected void scrollToPositionSafely(int position) {
        if (getViewHolder() != null) {
            if (getViewHolder().recyclerView() != null) {
                getViewHolder().recyclerView().setItemAnimator(null);

                if (getViewHolder().recyclerView().isComputingLayout()) {
                    getHandler().postDelayed(() -> {
                        restoreItemAnimator(position);
                    }, 1000);
                } else {
                    getViewHolder().recyclerView().getLayoutManager().scrollToPosition(position);
                }
            }
        }
    }

    /**
     * Reports the error and marks it shown only once, while visible, and only when isErrorOnEmpty
     * is true and the list is empty. In every other case the error is kept in pendingError for a
     * later visibility change. Exceptions while checking are logged.
     */
    public void handleListError(VolleyError error) {
        try {
            if (!errorShown && error != null && isVisibleToUser()) {
                if (isErrorOnEmpty() && isListEmpty()) {
                    ErrorUtils.reportError("ListLoadIssue", getActivity(), error, getAnalyticsSection());
                    pendingError = null;
                    errorShown = true;
                    return;
                }
            }
            pendingError = error;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Defaults to false, so handleListError never reports here and only stores the error unless a
     * subclass overrides this.
     */
    protected boolean isErrorOnEmpty() {
        return false;
    }

    /**
     * The label is the section name followed by the request URL, taken from the response or else
     * from the error. The tracker is cleared afterwards, so later list or dropped events return
     * early.
     */
    protected void sendListAnalytics(Response request, VolleyError error) {
        if (tracker == null || getActivity() == null) {
            return;
        }
        String catLabel = sectionName;

        if (request != null && request.networkInfo != null) {
            catLabel += " - " + request.networkInfo.request.getUrl();
        } else if (error != null && error.getErrorInfo() != null && error.getErrorInfo().request != null) {
            catLabel += " - " + error.getErrorInfo().request.getUrl();
        }

        tracker.withResponse(request).withScreen(getTrackingName()).withAction("List")
                .withLabel(catLabel).send(getActivity(), publicationInfo);
        tracker = null;
        analyticsSent = true;
    }

    /**
     * Leaves the tracker and analyticsSent as they are, so it can fire on every onStop until the
     * list event is sent.
     */
    protected void sendDroppedAnalytics() {
        if (tracker == null || getActivity() == null) {
            return;
        }

        String catLabel;

        catLabel = sectionName;


        tracker.withScreen(getTrackingName()).withAction("List-Dropped")
                .withLabel(catLabel).send(getActivity(), publicationInfo);
    }

    protected void onPageLoaded(Response request, Object res) {
        // Refreshing stops for refresh-mode requests, since loadPage sets mode 1 on refresh, and
        // for final, non-intermediate responses.
        if (request.networkInfo.request.getMode() == 1 || !request.isIntermediate()) {
            stopRefreshing();
        }
        loadMoreAdapter.onPageLoaded(request.networkInfo.request.getPageIndex());
    }

    /**
     * Personalised feeds take only the threshold and pinned item, leaving currentPage and
     * maxPageIndex unchanged. currentPage only grows; for example, a late page 0 response after
     * page 2 leaves it at 2. The pinned item is read only from page 0.
     */
    protected void onPageDataLoaded(Response request, ItemsModel model) {
        boolean personalised = isPersonalisedFeed();
        loadMoreThreshold = model.getLoadMoreThreshold();
        int page = request.networkInfo.request.getPageIndex();
        if (!personalised) {
            maxPageIndex = model.getPageCount() - 1;
            if (currentPage < page) {
                currentPage = page;
            }
        }
        if (page == 0 && model instanceof ListItemsModel) {
            setSelectedItem(((ListItemsModel) model).getPinnedItem());
        }
    }

    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Subclass hook called from the scroll listener with each scroll delta.
     */
    protected void onScrollPositionChanged(int dx, int dy) {

    }

    /**
     * Page indexes are 0-based here, while the request gets page + 1. For example, index 2 creates
     * request page 3 with pageIndex 2. Page 0 gets normal priority, refresh sets mode 1, and null
     * is returned when the subclass creates no request.
     */
    protected Request<?> loadPage(int page, boolean refresh) {
        Request<?> request = createPageRequest(page + 1, getSectionUri());
        if (request != null) {
            request.setPageIndex(page);
            if (page == 0) {
                request.setPriority(Request.Priority.NORMAL);
            }
            if (refresh) {
                request.setMode(1);
            }
            addRequest(request);
        }
        return request;
    }

    public String getSectionNameEng() {
        return sectionNameEng;
    }

    /**
     * Empty by default; onItemClick then falls back to the clicked section's analytics name.
     */
    protected String getAnalyticsSection() {
        return "";
    }

    protected void loadSubSection() {
        if (!TextUtils.isEmpty(subSectionUrl)) {
            Request<?> request = createSectionRequest(getSubSectionUrl());
            if (request != null) {
                addRequest(request);
            }
        }
    }

    /**
     * The fragment is both listener and error listener. The SectionCache result arrives in
     * onRequestSuccess, where updateSectionItems feeds the chips.
     */
    public Request<?> createSectionRequest(String subSectionUrl) {
        return new JsonRequest<SectionCache>(
                SectionCache.class,
                subSectionUrl, this, this);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Hook that runs after page requests are queued and before the subsection request.
     */
    protected void onLoadComplete() {

    }

    protected boolean canLoadData() {
        return true;
    }

    /**
     * Without an activity nothing happens. Without root feed data the fragment registers for it
     * and stops, and onSuccess calls back in here once it arrives. canLoadData can veto loading
     * after that.
     */
    protected void loadData(boolean refresh) {
        if (getActivity() == null) {
            return;
        }

        if (sectionData == null) {
            AppConfigHelper.getRootFeedManager(getActivity()).addListener(this, false);// get data if not there..
            return;
        }

        if (!canLoadData()) {
            return;
        }

        // With -1, nothing has loaded yet and only the first page is requested. Otherwise every
        // page up to pageCount is reloaded. For example, pageCount 2 reloads pages 0, 1 and 2.
        // With pageCount 0, page 0 is reloaded with the refresh flag.
        if (currentPage == -1) {
            loadPage(0, false);
        } else if (pageCount == 0) {
            loadPage(pageCount, refresh);
        } else {
            for (int i = 0; i <= pageCount; i++) {
                loadPage(i, refresh);
            }
        }
        onLoadComplete();
        loadSubSection();
    }

    public void setSelectedItem(CategoryHolder item) {
        selectedItem = item;
    }

    @Override
    protected void onPageFinished(int page) {
        super.onPageFinished(page);
        if (loadMoreAdapter != null) {
            loadMoreAdapter.onPageLoaded(page);
        }
        stopRefreshing();
    }

    protected void hideLoading() {
        ListHolder holder = (ListHolder) getViewHolder();
        if (holder != null) {
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    protected void stopRefreshing() {
        ListHolder holder = (ListHolder) getViewHolder();
        if (holder != null) {
            if (holder.refreshLayout != null) {
                holder.refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * addMainAdapters calls this twice, once to test and once to add, so an override should return
     * the same instance both times.
     */
    protected LoadMoreAdapter getHeaderAdapter() {
        return null;
    }

    /**
     * Only invoked when hasLoadMoreFooter is true, just before the item group is added.
     */
    protected void addHeaderViews(AdapterGroup mainAdapter) {

    }

    /**
     * Creates and appends exactly one adapter when index is beyond the current count. For example,
     * with 2 children, index 5 adds one adapter at position 2, not at 5.
     */
    protected BaseAdapterViewHolder<?> getOrCreateHolder(int index) {
        BaseAdapterViewHolder<?> itemHolder = null;
        if (itemAdapter.getAdapterCount() > index) {
            itemHolder = (BaseAdapterViewHolder<?>) itemAdapter.getAdapter(index);
        } else {
            itemHolder = createItemAdapter();
            itemAdapter.addAdapter(itemHolder);
        }
        return itemHolder;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    @Override
    public void onNetworkChanged(NetworkInfo info, boolean isConnected) {
        super.onNetworkChanged(info, isConnected);
        getFeedHelper().setNetworkConnected(isConnected);
    }

    /**
     * Controls whether header views and the item group are added in addMainAdapters; the load-more
     * adapter is appended either way.
     */
    protected boolean hasLoadMoreFooter() {
        return true;
    }

    protected SectionCache getSectionCache() {
        return sectionCache;
    }

    /**
     * When true, the ad adapter is inserted at position 0, ahead of every other adapter.
     */
    protected boolean hasHeaderAd() {
        return true;
    }

    protected void bindHolderItems(int index, List<CategoryHolder> items) {
        // The holder is created even without a context; in that case its items are not set.
        BaseAdapterViewHolder<?> item = getOrCreateHolder(index);
        if (item instanceof BaseAdapterViewHolder && getContext() != null) {
            ((BaseAdapterViewHolder<CategoryHolder>) item).setItems(getContext(), items);
        }
    }


    @Override
    protected Request<?> retryRequest(Request<?> request) {
        BaseHolder holder = getViewHolder();
        if (holder != null) {
            setLoadingVisible(getItemAdapter().getItemCount() <= 0);
        }

        // Pages up to pageCount are rebuilt through loadPage, keeping the refresh mode. Later
        // pages and the subsection request go to the base retry.
        if (pageCount >= request.getPageIndex() && !TextUtils.equals(request.getUrl(), getSubSectionUrl())) {
            return loadPage(request.getPageIndex(), request.getMode() == 1);
        } else {
            return super.retryRequest(request);
        }
    }

    @Override
    public void onSuccess(FeedResponse response) {
        sectionData = response.getMasterFeed();
        sectionKey = response.getSectionInfo().getKey();
        if (response.getSettings().getAdSettings() != null) {
            sectionHasAds = response.getSettings().getAdSettings().isEnabled();
        }
        sectionCache = response.getSectionCache();
        loadAds();
        loadData(false);
    }

    @Override
    protected void addRequest(Request<?> request) {
        if (request.getPageIndex() > 0) {
            loadMoreAdapter.onPageRequested(request.getPageIndex());
        }
        super.addRequest(request);
    }

    /**
     * Treats a missing activity, or a response without network info and request, as an error, so
     * onRequestSuccess drops the result.
     */
    protected boolean hasPageError(Response response) {
        if (getActivity() == null
                || !(response.networkInfo != null && response.networkInfo.request != null)) {
            return true;
        }
        return false;
    }

    public String getSubSectionUrl() {
        return subSectionUrl;
    }

    @Override
    protected void onRequestSuccess(Response response, Object res) {
        if (hasPageError(response)) {
            return;
        }

        updateSectionItems(res); //update section items
        handleLoadedItem(res);

        if (homeAppLaunchSend) {
            ((AppComponent) AppContexts.from(getActivity())).getLaunchTracker().track(getActivity(), response);
        }
        super.onRequestSuccess(response, res);
    }

    public String getSectionAdCode() {
        return sectionAdCode;
    }

    public int getSectionType() {
        return sectionType;
    }

    @Override
    public String getPrefetchKey() {
        return "prefetch-" + publicationInfo.publicationName + sectionId;
    }

    @Override
    public AdInfo2 getAdInfo() {
        if (adController == null) {
            return super.getAdInfo();
        }
        return adController.getAdInfo();
    }

    @Override
    protected void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        if (adController != null) {
            adController.setVisible(visible);
        }
        if (visible && getActivity() != null) {
            SessionManager.getInstance(getActivity()).refresh();
            PrefsHelper.setLastSection(getActivity(), sectionNameEng);
            if (pendingError != null) {
                handleListError(pendingError);
            }
        } else {
            isLoading = false;
        }
    }

    @Override
    protected boolean handleResponse(Response response) {
        stopRefreshing();
        return super.handleResponse(response);
    }

    @Override
    protected boolean shouldShowErrorView(VolleyError error) {
        return getListAdapter() == null || getListAdapter().getItemCount() == 0 || itemAdapter.getItemCount() == 0;
    }

    @Override
    protected void showErrorView() {
        ErrorUtils.showErrorView(getActivity(), getViewHolder(), publicationInfo.languageCode, errorCode);
    }

    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        if (homeAppLaunchSend && getActivity() != null) {
            ((AppComponent) AppContexts.from(getActivity())).getLaunchTracker().track(getActivity(), null);
        }
        stopRefreshing();
        hideLoading();
        if (error.getErrorInfo() != null && error.getErrorInfo().request != null
                && error.getErrorInfo().request.getPageIndex() == 0) {
            if (shouldShowErrorView(error)) {
                errorCode = ErrorUtils.getErrorCode(error);
                showErrorView();
            }
        }
        // Only an error that carries its request tells which page failed.
        if (error.getErrorInfo() != null && error.getErrorInfo().request != null) {
            loadMoreAdapter.onPageFailed(error.getErrorInfo().request.getPageIndex());
        }
        handleListError(error);
    }

    public boolean isFromMainHome() {
        return isFromMainHome;
    }

    @Override
    public void onError(VolleyError error) {
        if (shouldShowErrorView(error)) {
            errorCode = ErrorUtils.getErrorCode(error);
            showErrorView();
        }
    }

    @Override
    public void onRefresh() {
        pullRefreshCount++;
        loadData(true);
        Analytics.trackEvent(getActivity(), "Non-PersonalisedFeed", "Pulltorefresh", "");
    }

    /**
     * Returns the same sectionLists object as getSectionLists.
     */
    protected List<List<CategoryHolder>> getSectionListsCopy() {
        return sectionLists;
    }

    /**
     * True only for section types 24 and 25.
     */
    protected boolean isSpecialSection() {
        return sectionType == 24
                || sectionType == 25;
    }

    /**
     * A null bundle leaves every field at its default, including adController. sectionUri parses
     * an empty string when no URL was passed, and isFromMainHome defaults to true. adController is
     * built from getAdInfo, which falls back to the base class here because adController is still
     * null.
     */
    protected void readArguments(Bundle args) {
        if (args == null) {
            return;
        }
        homeAppLaunchSend = args.getBoolean("homeAppLaunchSend", false);
        sectionUri = Uri.parse(args.getString("sectionUrl", ""));
        subSectionUrl = args.getString("subSectionUrl", "");
        sectionType = args.getInt("sectionType");
        sectionName = args.getString("sectionName");
        sectionNameEng = args.getString("sectionNameEng");
        sectionId = args.getString("sectionID");
        sectionAdCode = args.getString("sectionAdCde");
        isFromMainHome = args.getBoolean("isFromMainHome", true);
        sendAnalyticsForCtn = args.getBoolean("send_analytics_for_ctn", false);
        sectionObject = SectionParser.parseSection(args.getString("sectionObject"));

        childFragmentManager = getChildFragmentManager();
        adController = AdsManagerFactory.getInstance(getActivity()).createAdsManager(getActivity(), publicationInfo, getAdInfo());
        adController.setSection(sectionObject);
        adController.setPageType("articlelist");
        sectionLoader = AppConfigHelper.getInstance(getActivity());
    }

    /**
     * Each call builds new, empty objects. The footer's retry action calls retryLoad.
     */
    protected void initCollections() {

        sectionLists = new ArrayList<>(10);
        itemAdapter = new AdapterGroup();

        loadMoreAdapter = new LoadMoreAdapter(getLoadingLayoutId(), R.layout
                .item_load_more_failed, () -> retryLoad());

        mainAdapter = new AdapterGroup();

    }

    /**
     * Final order: header ad, header adapter, header views, item group, then the load-more footer,
     * which is always last.
     */
    protected void addMainAdapters(AdapterGroup mainAdapter) {
        if (hasHeaderAd()) {
            mainAdapter.insertAdapter(0, getAdAdapter());
        }
        if (getHeaderAdapter() != null) {
            mainAdapter.addAdapter(getHeaderAdapter());
        }

        if (hasLoadMoreFooter()) {
            addHeaderViews(mainAdapter);
            mainAdapter.addAdapter(getItemAdapter());
        }

        mainAdapter.addAdapter(loadMoreAdapter);
    }

    /**
     * Created on first use with the network state at that moment; onNetworkChanged keeps it
     * current afterwards.
     */
    public FeedHelper getFeedHelper() {
        if (feedHelper == null) {
            feedHelper = new FeedHelper(getActivity(), publicationInfo);
            feedHelper.setNetworkConnected(isNetworkConnected());
        }
        return feedHelper;
    }

    public Uri getSectionUri() {
        return sectionUri;
    }

    public AdapterGroup getItemAdapter() {
        return itemAdapter;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public AppConfigHelper getSectionLoader() {
        return sectionLoader;
    }

    protected List<List<CategoryHolder>> getSectionLists() {
        return sectionLists;
    }

    /**
     * Built on first call and then reused, so the choice between the DFP AdItem and
     * AdsSectionAdapter is fixed from the first call onward.
     */
    public BaseWidgetAdapter getAdAdapter() {
        if (adAdapter == null) {
            if (FeatureFlags.useDfpHeaderAd && isAdEnabled()) {
                com.ixvevel.np.shared.ui.ads.items.AdItem adItem = new com.ixvevel.np.shared.ui.ads.items.AdItem(R.layout.detail_ad_dfp_middle,adController);
                adItem.setPubLanguage(publicationInfo);
                adItem.setActive(true);
                adAdapter = adItem;
            }else {
                adAdapter = new AdsSectionAdapter(adController);
            }
        }
        return adAdapter;
    }

    public void setFromMainHome(boolean isFromMainHome) {
        this.isFromMainHome = isFromMainHome;
    }

    protected String getCustomScreenPath() {
        return null;
    }

    /**
     * Any of these views may be missing from the layout and then stays null, which is why the
     * fragment checks each one before use.
     */
    public abstract static class ListHolder extends BaseHolder {
        public final SwipeRefreshLayout refreshLayout;
        public final View progressBar;
        public final SectionChipView chipView;
        public final StickyAdView stickyAdView;

        public ListHolder(View v, int recyclerId) {
            super(v, recyclerId);
            progressBar = v.findViewById(R.id.progressbar);
            refreshLayout = v
                    .findViewById(R.id.swipeToRefresh);
            chipView=v.findViewById(R.id.sectionChipView);
            stickyAdView=v.findViewById(R.id.stickyAdView);

        }
    }
}
