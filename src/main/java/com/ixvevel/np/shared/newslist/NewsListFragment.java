/*
 * A list screen that shows one section's stories followed by one widget per enabled subsection,
 * all inside a RecyclerView fed by nested AdapterGroups. When the root feed arrives through
 * onSuccess, it loads the section's own stories into widget 0 and fetches a SectionCache that
 * gives each supported subsection a widget and a typed request. Responses return through
 * onRequestSuccess, which dispatches on the request class to a handler that fills the widget found
 * by section id. Clicks route through onItemClicked to sections, apps, deep links, reels, inline
 * videos or a detail pager whose combined lists go through DataHolder. onCreate must read
 * arguments, then create the ads manager, then build the adapters, because each step reads fields
 * set by the one before.
 */
package com.ixvevel.np.shared.newslist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.core.fragment.BaseFragment;
import com.ixvevel.np.data.model.ListResponse;
import com.ixvevel.np.data.model.ads.AdConfig;
import com.ixvevel.np.data.model.ads.AdInfo2;
import com.ixvevel.np.data.model.apps.AppsPayload;
import com.ixvevel.np.data.model.apps.AppsResponse;
import com.ixvevel.np.data.model.poll.CategoryHolder;
import com.ixvevel.np.data.model.rootfeed.FeedResponse;
import com.ixvevel.np.data.model.master.MasterFeed;
import com.ixvevel.np.data.model.mapping.HeaderItem;
import com.ixvevel.np.data.model.mapping.Pagination;
import com.ixvevel.np.data.model.photos.TopStoriesResponse;
import com.ixvevel.np.data.model.section.Section;
import com.ixvevel.np.data.model.sections.SectionCache;
import com.ixvevel.np.data.model.news.TopStory;
import com.ixvevel.np.data.model.text.StoryItem;
import com.ixvevel.np.data.model.text.TextSectionResponse;
import com.ixvevel.np.data.model.video.GroupResponse;
import com.ixvevel.np.data.model.video.InlineVideoItem;
import com.ixvevel.np.nplogger.Logger;
import com.ixvevel.np.recycler.adapters.base.AdapterGroup;
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;
import com.ixvevel.np.recycler.adapters.decoration.SpaceItemDecoration;
import com.ixvevel.np.recycler.OnRecyclerItemClickListener;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.appwidget.WidgetHelper;
import com.ixvevel.np.shared.deeplinks.DeepLinkResolver;
import com.ixvevel.np.shared.rootfeed.RootFeedListener;
import com.ixvevel.np.shared.helper.AdsManagerFactory;
import com.ixvevel.np.shared.managers.AppConfigHelper;
import com.ixvevel.np.shared.managers.AppConfigs;
import com.ixvevel.np.shared.managers.NetworkHelper;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.managers.ReadTracker;
import com.ixvevel.np.shared.helper.PrefsHelper;
import com.ixvevel.np.shared.managers.UrlBuilder;
import com.ixvevel.np.shared.requests.LegacyRequest;
import com.ixvevel.np.shared.requests.PhotoRequest;
import com.ixvevel.np.shared.requests.SectionRequest;
import com.ixvevel.np.shared.requests.StoryRequest;
import com.ixvevel.np.shared.requests.WebRequest;
import com.ixvevel.np.shared.screen.fragment.DetailArgs;
import com.ixvevel.np.shared.screens.fragments.apps.AppsListItem;
import com.ixvevel.np.shared.screens.fragments.config.FeatureFlags;
import com.ixvevel.np.shared.screens.fragments.home.cards.CardItem;
import com.ixvevel.np.shared.screens.fragments.sectionstories.list.SectionStoryItem;
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.AppsWidget;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.BaseWidget;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.CarouselWidget;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.SectionWidget;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.TabWidget;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.TextWidget;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.VideoWidget;
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.WidgetLayout;
import com.ixvevel.np.shared.screens.items.AdDisplayItem;
import com.ixvevel.np.shared.screens.items.BannerAdItem;
import com.ixvevel.np.shared.screens.items.CarouselAdItem;
import com.ixvevel.np.shared.ads.recycler.FeedHelper;
import com.ixvevel.np.shared.screens.items.FeedItem;
import com.ixvevel.np.shared.screens.items.SectionAdItem;
import com.ixvevel.np.shared.screens.items.sections.ArticleItem;
import com.ixvevel.np.shared.screens.items.sections.ExtraItem;
import com.ixvevel.np.shared.screens.items.sections.GroupItem;
import com.ixvevel.np.shared.screens.items.sections.SectionItem;
import com.ixvevel.np.shared.screens.items.sections.briefs.BriefItem;
import com.ixvevel.np.shared.screens.items.video.VideoListItem;
import com.ixvevel.np.shared.ui.section.WebStoryWidgetAdapter;
import com.ixvevel.np.shared.session.SessionManager;
import com.ixvevel.np.shared.storage.ItemSaver;
import com.ixvevel.np.shared.analytics.AnalyticsTracker;
import com.ixvevel.np.shared.ui.activity.DataHolder;
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity;
import com.ixvevel.np.shared.ui.ads.AdsRequestManager;
import com.ixvevel.np.shared.ui.ads.base.StickyAdView;
import com.ixvevel.np.shared.ui.ads.items.AdItem;
import com.ixvevel.np.shared.ui.ads.items.AdsSectionAdapter;
import com.ixvevel.np.shared.ui.fragment.home.widget.SectionChipView;
import com.ixvevel.np.shared.utils.Analytics;
import com.ixvevel.np.shared.utils.DeepLinkPrefetch;
import com.ixvevel.np.shared.utils.ErrorUtils;
import com.ixvevel.np.shared.utils.ItemActions;
import com.ixvevel.np.shared.utils.SectionParser;
import com.timesnews.tracking.events.EventTracker;

import app.data.network.request.json.JsonRequest;
import app.util.url.ParseUtils;
import app.util.url.SeoUrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NewsListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		RootFeedListener,
		OnRecyclerItemClickListener, WidgetLayout.OnItemClickListener {

	/**
	 * Passed as the webview section name both when opening a section and in the detail pager
	 * arguments.
	 */
	private static final String WEBVIEWOTHER = "webviewother";
	protected PubLanguage sectionConfig;
	protected MasterFeed feed;
	private Section section;
	private String screenPath;
	private FeedHelper chipHeader;
	private String sectionAdCode;
	/**
	 * Read once when ListHolder is constructed and again in onFeedReceived, so a subclass must set
	 * it before the view is created to hide the chip row.
	 */
	protected boolean chipsVisible = true;
	/**
	 * Set only from a response for this fragment's own section (a SectionRequest or PhotoRequest
	 * whose id matches). openDetailPager offers it as the stub inserted into the pager's item
	 * lists.
	 */
	private Pagination pagination;
	private AdsRequestManager adManager;
	private BaseWidgetAdapter headerAd;
	/**
	 * Keyed by section id and rebuilt empty in initAdapterGroup. attachWidget fills it, and the
	 * loaded handlers look up the widget here to receive their items.
	 */
	private HashMap<String, BaseWidget<?>> widgetsByKey;
	/**
	 * Holds one ItemRenderer per bound section, keyed by section id. Click handling and
	 * openDetailPager read it to get a widget's section and to hand over its item lists.
	 */
	private HashMap<String, ItemRenderer> widgetStatesByKey;
	/**
	 * The inner group that holds the widgets. Index 0 is always this fragment's own section, and
	 * subsections follow from index 1. getItemAt and getWidgetAt index this group, not the outer
	 * one that also holds the header ad and chips.
	 */
	private AdapterGroup adapter;
	/**
	 * Guards trackScreenView. It is cleared whenever the fragment becomes hidden, so each return
	 * to visibility records exactly one screen view.
	 */
	private boolean viewTracked;
	/**
	 * Created together with the view holder and consumed by the first finishTracking call. Later
	 * responses for the same view therefore send nothing.
	 */
	private AnalyticsTracker pageTracker;
	/**
	 * Stays -1 until openDetailPager reads the ad repeat count. findAdIndex decrements it once for
	 * each ad it inserts, so it counts the ads still to place across all lists.
	 */
	private int adFrequency = -1;
	/**
	 * Carries state between successive findAdIndex calls within one openDetailPager. When set, the
	 * next list does not advance its start position by the offset, because the leftover already
	 * includes it.
	 */
	private boolean adPending = false;
	/**
	 * Set only in handleLoadError and read by showError. Errors that arrive through onError keep
	 * the previous value.
	 */
	private int errorCode = 0;

	/**
	 * With a null bundle every argument field stays null. section, parsed from "sectionObject", is
	 * needed by initAdsManager, getGaPath and nearly every later step.
	 */
	private void readArguments(Bundle bundle) {

		if (bundle == null) {
			return;
		}
		sectionAdCode = bundle.getString("sectionAdCde");
		screenPath = bundle.getString("screenPath");

		sectionConfig = DetailArgs.getPubLanguage(bundle);
		section = SectionParser.parseSection(bundle.getString("sectionObject"));

		// Runs after the base fields are set, so an override can read them.
		readExtraArguments(bundle);
	}

	protected void readExtraArguments(Bundle bundle) {

	}

	/**
	 * passive marks a subsection, meaning any section whose id differs from this fragment's own.
	 * The footer template has "<section>" replaced by the section name, for example a template
	 * ending "/<section>" with name "Sports" ends "/Sports".
	 */
	private void bindTabWidget(TabWidget widget, Section section) {
		String footerUrl = AppConfigHelper.getConfig(getActivity()).getListMoreUrl();
		boolean passive = !section.getId().equalsIgnoreCase(this.section.getId());
		if (footerUrl != null && !TextUtils.isEmpty(footerUrl))
			footerUrl = footerUrl.replace("<section>", section.getName());
		BannerAdItem adItem = new BannerAdItem(sectionConfig);
		adItem.setAdManager(adManager, section.getNameEng());
		adItem.setLayoutType(6);
		widget.bind(section, passive, sectionConfig, adItem, footerUrl);
	}

	private void bindSectionWidget(SectionWidget widget, Section section, String sectionPath)  {
		String footerUrl = AppConfigHelper.getConfig(getActivity()).getListMoreUrl();
		boolean passive = !section.getId().equalsIgnoreCase(this.section.getId());
		if (footerUrl != null && !TextUtils.isEmpty(footerUrl))
			footerUrl = footerUrl.replace("<section>", section.getName());

		FeedItem imageSliderItem = null;
		boolean cubePassive = passive;
		// Type 6 sections also get an image slider built from the master feed's slider config, and
		// their cube ad is created as not passive even for a subsection. This reads feed, which is
		// set before any request or widget is bound.
		if (section.getType() == 6) {
			imageSliderItem = new FeedItem(sectionConfig, feed.getSliderConfig(), passive);
			imageSliderItem.setRequestManager(getRequestManager());
			cubePassive = false;
		}

		AdDisplayItem cubeAdItem = new AdDisplayItem(sectionConfig, false, cubePassive, section.getNameEng(), section.getNameEng());
		SectionAdItem sectionAdItem = new SectionAdItem(sectionConfig);
		sectionAdItem.setGaPath(sectionPath);
		sectionAdItem.setAdManager(adManager, section.getName(), getChildFragmentManager(), section.getNameEng());
		sectionAdItem.setAdEnabled(true);
		if (passive) {
			sectionAdItem.setLayoutType(6);
		}

		// Extra ads are loaded only for the fragment's own section, and only when a subclass
		// returns true from hasExtraAds.
		if (hasExtraAds() && !passive)
			sectionAdItem.loadExtraAds(getActivity());

		widget.bind(section, passive, sectionConfig, imageSliderItem, cubeAdItem, sectionAdItem, footerUrl);
	}



	/**
	 * Used for type 36 sections. It loads with the subsection's ad code but with this fragment's
	 * own English section name.
	 */
	private AdItem createDfpAd(Section section) {
		AdItem adItem = new AdItem(R.layout.ctn_dfp_fan_ad, adManager);
		adItem.loadAd(getActivity(), sectionConfig, section.getAdCode(), getSectionNameEng());
		return adItem;
	}

	/**
	 * Carousel item clicks go to this fragment's onWidgetItemClick through the WidgetLayout
	 * listener.
	 */
	private void bindCarouselWidget(CarouselWidget widget, Section section) {
		String footerUrl = AppConfigHelper.getConfig(getActivity()).getCarouselMoreUrl();
		boolean passive = !section.getId().equalsIgnoreCase(this.section.getId());
		if (footerUrl != null && !TextUtils.isEmpty(footerUrl))
			footerUrl = footerUrl.replace("<section>", section.getName());

		WidgetLayout layout = new WidgetLayout(sectionConfig.languageCode, 0, passive, 0.75f, this);
		CarouselAdItem adItem = new CarouselAdItem(sectionConfig);
		adItem.setAdManager(adManager, section.getNameEng());
		adItem.setCarouselMode(true);
		if (passive) {
			adItem.setLayoutType(4);
		}
		widget.bind(section, passive, sectionConfig, layout, adItem, footerUrl);
	}

	/**
	 * The card is created with its header hidden and titled from the section's heading and name.
	 */
	private CardItem createCardWidget(Section section) {
		CardItem item = new CardItem(sectionConfig);
		item.setHeaderVisible(false);
		item.setRequestManager(getRequestManager());
		item.setTitles(section.getHeading(), section.getName());
		return item;
	}

	/**
	 * For a subsection the analytics name is appended to the path, for example "Home/news" and
	 * "cricket" give "Home/news/cricket". The own section keeps the given path. Widget classes
	 * other than the five tested here stay as they were created.
	 */
	private void bindWidget(BaseWidget<?> widget, Section section, String sectionPath)  {

		if (!section.getId().equalsIgnoreCase(this.section.getId())) {
			sectionPath = ParseUtils.join("/", sectionPath, section.getAnalyticsName());
		}
		if (widget instanceof SectionWidget) {
			bindSectionWidget((SectionWidget) widget, section, sectionPath);
		} else if (widget instanceof CarouselWidget) {
			bindCarouselWidget((CarouselWidget) widget, section);
		} else if (widget instanceof VideoWidget) {
			bindVideoListWidget((VideoWidget) widget, section, sectionPath);
		} else if (widget instanceof TabWidget) {
			bindTabWidget((TabWidget) widget, section);
		} else if (widget instanceof AppsWidget) {
			bindAppsWidget((AppsWidget)widget, section);
		}
	}

	/**
	 * Clicks in this layout skip onWidgetItemClick. The lambda captures this section and opens an
	 * inline video directly instead of the detail pager.
	 */
	private void bindVideoListWidget(VideoWidget widget, final Section section, String sectionPath) {
		String footerUrl = AppConfigHelper.getConfig(getActivity()).getVideoMoreUrl();
		boolean passive = !section.getId().equalsIgnoreCase(this.section.getId());
		if (footerUrl != null && !TextUtils.isEmpty(footerUrl))
			footerUrl = footerUrl.replace("<section>", section.getName());

		WidgetLayout layout = new WidgetLayout(
				sectionConfig.languageCode,
				section.getViewType(),
				passive,
				0.57f,
				(item, itemLayout) -> NewsListFragment.this.onVideoItemClicked(section, item, itemLayout));

		VideoListItem adItem = new VideoListItem(R.layout.item_new_video_vertical_list, sectionConfig);
		adItem.setGaPath(sectionPath);
		adItem.setSectionInfo(true, section.getViewType(), section.getId());
		if (passive) {
			adItem.setLayoutType(4);
		}
		widget.bind(section, passive, sectionConfig, layout, adItem, footerUrl);
	}

	private ArticleItem createArticleItem(Section section) {
		ArticleItem item = new ArticleItem();
		item.setData(section.getHeading(), section.getDescription(), section.getName(), section.getType(), 0.34F, getRequestManager());

		return item;
	}

	/**
	 * The holder is null before the view exists and after it is destroyed, so late responses only
	 * skip the spinner update.
	 */
	private void setProgressVisible(boolean visible) {
		ListHolder holder = getViewHolder();
		if (holder == null)
			return;
		holder.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private ItemAdapter getItemAt(int index) {
		if (adapter != null && adapter.getAdapterCount() > index)
			return adapter.getAdapter(index);

		return null;
	}

	/**
	 * Apps responses only fill the widget and hide the spinner. They send no tracking, save
	 * nothing and take no pagination.
	 */
	private void onAppsLoaded(Response<?> r, Section section, AppsResponse b) {
		if (section == null || TextUtils.isEmpty(section.getId()))
			return;

		String id = section.getId();
		AppsWidget widget = (AppsWidget) widgetsByKey.get(id);

		if (widget == null)
			return;

		widget.setItems(getActivity(), sectionConfig, b.getApps());
		setProgressVisible(false);
	}

	private BaseWidget<?> getWidgetAt(int index) {
		ItemAdapter adapter = getItemAt(index);

		if (adapter instanceof BaseWidget) {
			return (BaseWidget<?>) adapter;
		}

		return null;
	}

	/**
	 * Pagination is taken when this is the own section, but finishLoading runs with prefetch off,
	 * so no prefetch follows.
	 */
	private void onTopStoriesLoaded(Response<?> r, Section section, TopStoriesResponse b) {
		if (section == null || TextUtils.isEmpty(section.getId()))
			return;

		String id = section.getId();
		TabWidget widget = (TabWidget) widgetsByKey.get(id);

		if (widget == null)
			return;

		if (id.equals(this.section.getId())) {
			pagination = b.getPagination();
		}

		widget.setItems(getActivity(), sectionConfig, b.getItems());
		updateWidgetState(section, false);
		finishLoading(r, b, false);
	}

	/**
	 * Only the own section's response sets pagination, fires onTopStoryChanged, keeps the renderer
	 * without a parent name and prefetches its items.
	 */
	private void onSectionLoaded(Response<?> r, Section section, HeaderItem b) {
		if (section == null || TextUtils.isEmpty(section.getId()))
			return;

		String id = section.getId();

		boolean isTop = id.equals(this.section.getId());

		SectionWidget widget = (SectionWidget) widgetsByKey.get(id);

		if (widget == null)
			return;

		if (isTop) {
			pagination = b.getPagination();
			onTopStoryChanged(b.getTopStory());
		}

		widget.setItems(getActivity(), sectionConfig, b.getItems());
		updateWidgetState(section, isTop);
		finishLoading(r, b, isTop);
	}


	/**
	 * Uses the section's ad code, or its ad sub code when the code is empty.
	 */
	private String buildAdUnitPath() {
		return ParseUtils.firstNonEmpty(section.getAdCode(), section.getAdSubCode());
	}

	private void onTextSectionLoaded(Response<?> r, Section section, TextSectionResponse b) {
		if (section == null || TextUtils.isEmpty(section.getId()))
			return;

		String id = section.getId();

		CarouselWidget widget = (CarouselWidget) widgetsByKey.get(id);

		if (widget == null)
			return;

		widget.setItems(getActivity(), sectionConfig, b.getItems());
		updateWidgetState(section, false);
		finishLoading(r, b, false);
	}

	protected void onTopStoryChanged(TopStory s) {

	}

	/**
	 * Subsection renderers record this fragment's English section name as their parent. The own
	 * section's renderer is left without one.
	 */
	private void updateWidgetState(Section section, boolean isTop) {
		ItemRenderer state = widgetStatesByKey.get(section.getId());
		if (state == null)
			return;
		if (!isTop)
			state.setParentName(getSectionNameEng());

		widgetStatesByKey.put(section.getId(), state);
	}

	/**
	 * The fragment's own section is passed along as the parent of the created item.
	 */
	private SectionItem createSectionItem(Section section, boolean isList) {
		return new SectionItem(sectionConfig, section.getName(), section.getHeading(), section.getDescription(), this.section, adManager, isList);
	}

	private void onGroupLoaded(Response<?> r, Section section, GroupResponse b) {
		if (section == null || TextUtils.isEmpty(section.getId()))
			return;

		String id = section.getId();

		VideoWidget widget = (VideoWidget) widgetsByKey.get(id);

		if (widget == null)
			return;

		widget.setItems(getActivity(), sectionConfig, b.getItems());
		updateWidgetState(section, false);
		finishLoading(r, b, false);
	}

	/**
	 * finishTracking reports only once per view because it clears pageTracker. prefetch is true
	 * only for the own section's SectionRequest response.
	 */
	private void finishLoading(Response<?> r, ListResponse b, boolean prefetch) {
		finishTracking(r, null);
		onFeedFinished(r);
		ItemSaver.save(getActivity(), b);
		if (prefetch)
			prefetchItemsOnIdle(b.getPrefetchItems());
		setProgressVisible(false);
	}

	protected void onFeedFinished(Response<?> r) {
	}

	/**
	 * Errors without request info only stop the spinners. The error view appears only for a
	 * failure on page 0, and only while the inner adapter is still empty.
	 */
	private void handleLoadError(VolleyError err) {
		stopRefreshing();
		setProgressVisible(false);

		if (err.getErrorInfo() == null || err.getErrorInfo().request == null)
			return;

		if (err.getErrorInfo().request.getPageIndex() == 0 && shouldShowError(err)) {
			errorCode = ErrorUtils.getErrorCode(err);
			showError();
		}
	}

	/**
	 * Sections and renderers open a section screen, apps open the app, and CategoryHolder items
	 * dispatch on their type. Types that no case lists do nothing.
	 */
	private void onItemClicked(Object item, ItemAdapter adapter, RecyclerView.ViewHolder holder) throws Exception {

		if (item instanceof ItemRenderer || item instanceof Section) {
			String sectionAdPath = getGaPath();
			if (TextUtils.isEmpty(sectionAdPath)) {
				sectionAdPath = section.getAnalyticsName();
			}
			Section section = item instanceof ItemRenderer ? ((ItemRenderer) item).getSection() : (Section) item;
			section.setOpened(true);
			AdInfo2 bannerAdInfo = new AdInfo2();
			bannerAdInfo.setSection(section);
			// Built from the current path plus the clicked section's analytics name, for example
			// "Home/news" and "cricket" give "Home/news/cricket".
			String sectionPath = ParseUtils.join("/", getGaPath(), section.getAnalyticsName());
			ItemActions.openSection(getActivity(), getArgsForItem(sectionPath), section, null, null, sectionConfig, sectionAdPath,
					bannerAdInfo, WEBVIEWOTHER);
		} else if (item instanceof AppsPayload) {
			ItemActions.openApp(getActivity(), (AppsPayload) item, "");
		} else if (item instanceof CategoryHolder) {
			CategoryHolder listItem = (CategoryHolder) item;
			// Type 31 items are first resolved through DeepLinkResolver. A null result ends the
			// click.
			listItem = (listItem.getType() == 31) ? DeepLinkResolver.resolve(getActivity(),
					listItem) : listItem;

			if (listItem == null)
				return;

			// The item is marked read before any screen opens, including the deep-link path.
			ReadTracker.getInstance(getActivity()).markRead(listItem.getUid());
			// A deep link is followed only when the link is non-empty and the item is flagged as a
			// deep link. Types 43 and 44 also send a tracking event.
			if (!TextUtils.isEmpty(listItem.getDeepLink()) && listItem.isDeepLink()) {
				if (listItem.getType() == 43 || listItem.getType() == 44)
					ItemActions.trackDeepLink(getActivity(), listItem.getTitle(), getSectionNameEng());
				ItemActions.openDeepLink(getActivity(), listItem, getSectionName());
			} else {
				switch (listItem.getType()) {

				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
				case 8:
				case 16:
				case 25:
					openDetailPager(listItem, adapter, holder);
					break;
				case 4:
					// Inside a VideoListItem, a type 4 item opens as an inline video, using the
					// section of the renderer stored under the list's section id. Everywhere else
					// it opens the pager.
					if (adapter instanceof VideoListItem) {
						VideoListItem videoList = (VideoListItem) adapter;
						String sectionAdPath = videoList.getGaPath();
						openInlineVideo(getActivity(), widgetStatesByKey.get(videoList.getSectionId()).getSection(), (InlineVideoItem) item,
								sectionAdPath);
					} else {
						openDetailPager(listItem, adapter, holder);
					}
					break;
				case 10:
					ItemActions.openSlideshow(getActivity(), listItem.getWebUrl());
					break;
				case 11:
				case 12:
				case 13:
					openDetailPager(listItem, adapter, holder);
					break;
				case 28:
				case 29:
				case 30:
				case 31:
					openDetailPager(listItem, adapter, holder);
					break;
				case 32:
					ItemActions.openWidget(getActivity(), listItem, getGaPath(), section);
					break;
				case 14:
					// Reels receive a one-story list built from the clicked item's URL and title,
					// along with the ad info and screen path.
					ArrayList<StoryItem> items = new ArrayList<>();
					items.add(new StoryItem(feed, listItem.getWebUrl(), listItem.getTitle().toString()));

					ItemActions.openReels(getActivity(), getSectionName(), getSectionNameEng(), section.getId(), listItem, items, sectionConfig, true, listItem.getType(), 0, getAdInfo(), screenPath);
					break;
				}
			}
		}
	}

	/**
	 * Carries the analytics path and an empty widget type to the opened section.
	 */
	private Bundle getArgsForItem(String sectionAdPath) {
		Bundle bundle = new Bundle();
		bundle.putString("appGaPath", sectionAdPath);
		bundle.putString("args_key_widget_type", "");
		return bundle;
	}

	/**
	 * An invalid cache is ignored, so the existing widgets stay. Sections that are null, disabled
	 * or of an unsupported type consume no index, so widget positions follow only the accepted
	 * sections.
	 */
	private void onFeedReceived(SectionCache cache) {

		if (!cache.isValid()) {
			return;
		}

		List<Section> sections = cache.getSections();

		// Starts at 1 because index 0 is reserved for the own section, which requestFeed binds.
		int widgetIndex = 1;

		for (Section section : sections) {
			if (section == null || !section.isEnabled()
					|| !WidgetHelper.isSupported(section.getType()))
				continue;

			// A later cache delivery reuses the widget already at this index and rebinds it only
			// when the section id changed.
			ensureWidgetBound(section, widgetIndex);

			dispatchRequest(section);
			widgetIndex++;
		}

		if (chipsVisible && getViewHolder() != null)
			getViewHolder().chipView.setChips(this.section, cache.getChips());
	}

	private void stopRefreshing() {
		if (getViewHolder() == null) {
			return;
		}
		getViewHolder().refreshLayout.setRefreshing(false);
	}

	@Override
	public ListHolder getViewHolder() {
		return (ListHolder) super.getViewHolder();
	}

	/**
	 * Outer order is header ad, chip header, any subclass headers, then the inner widget group.
	 * The feature flag chooses between the two header ad classes.
	 */
	private void addHeaderViews(AdapterGroup a) {
		if (FeatureFlags.useDfpHeaderAd) {
			AdItem ad = new AdItem(R.layout.detail_ad_dfp_middle, adManager);
			ad.setPubLanguage(sectionConfig);
			ad.setHeaderMode(true);
			headerAd = ad;
		} else {
			headerAd = new AdsSectionAdapter(adManager);
		}
		a.addAdapter(headerAd);
		a.addAdapter(chipHeader);
		addExtraHeaders(a);
		a.addAdapter(adapter);
	}

	protected void addExtraHeaders(AdapterGroup a) {

	}

	/**
	 * initAdapterGroup must run first because it creates chipHeader and the inner group that
	 * addHeaderViews adds.
	 */
	private void rebuildAdapter() {
		AdapterGroup group = new AdapterGroup();
		initAdapterGroup();
		addHeaderViews(group);
		setAdapter(group);
	}

	/**
	 * An empty slot gets a new adapter appended, which lands at this index only when all lower
	 * slots are filled, as the in-order loop in onFeedReceived ensures. Only BaseWidget instances
	 * are bound and keyed; other items are appended and left as created.
	 */
	private void ensureWidgetBound(Section section, int indexInList) {
		ItemAdapter ia = getItemAt(indexInList);
		String route = getGaPath();
		if (ia == null) {
			ia = createWidget(section.getType(), section, route);
			if (ia != null)
				adapter.addAdapter(ia);
		}

		if (ia instanceof BaseWidget) {
			BaseWidget<?> widget = (BaseWidget<?>) ia;

			if (!section.getId().equals(widget.getSectionId())) {
				attachWidget(widget, section, route);
			}
		}
	}

	/**
	 * Detaching the adapter and swapping in a fresh view pool keeps views from the destroyed
	 * layout from being reused.
	 */
	@Override
	public void onViewDestroyed() {
		if (getViewHolder() != null) {
			getViewHolder().refreshLayout.setOnRefreshListener(null);
			getViewHolder().recyclerView().setAdapter(null);
			getViewHolder().recyclerView().setRecycledViewPool(new RecyclerView.RecycledViewPool());
		}
		super.onViewDestroyed();
	}

	/**
	 * Needs sectionConfig and section from readArguments, so it must follow them in onCreate.
	 */
	private void initAdsManager(Context a) {
		adManager = AdsManagerFactory.getInstance(a).createAdsManager(a, sectionConfig, DetailArgs.getAdInfo(getArguments()));
		adManager.setSection(section);
		adManager.setPageType("articlelist");
	}

	/**
	 * Each bind replaces the section's renderer with a new one, dropping any item lists set on the
	 * old one.
	 */
	private void attachWidget(BaseWidget<?> widget, Section section, String route) {
		ItemRenderer state = new ItemRenderer(section);
		bindWidget(widget, section, route);
		widgetStatesByKey.put(section.getId(), state);
		widgetsByKey.put(section.getId(), widget);
	}

	// Inserts the pagination item after index when it falls inside this list (returns -1);
	// otherwise returns the index left over for the next list.
	private int insertPaginationAt(Pagination stub, int index, List<CategoryHolder> list) {
		// Example: with a list of 5, index 2 puts the stub at position 3 and returns -1, while
		// index 7 returns 2 for the next list. A failed add is ignored and still counts as placed.
		if (stub == null || index < 0) {
			return index;
		}

		if (index < list.size()) {
			try {
				list.add(index + 1, stub);
			} catch (Exception e) {
			}

			index = -1;
		} else {
			index -= list.size();
		}

		return index;
	}

	/**
	 * An ad count below 1, including the initial -1, means no ads are placed, and -1 is returned.
	 */
	private int findAdInsertPosition(List<CategoryHolder> list, int pos, int innerIndex) {
		if (innerIndex < 1)
			return -1;

		return findAdIndex(list, pos, innerIndex);
	}

	/**
	 * Inserts the AdConfig itself into the list every offset items and returns the position left
	 * over for the next list. Example with offset 4, start pos 0, a list of 10 and 3 ads: pos 4
	 * gets an ad, then pos 9 (4 + 4 + 1) gets one, then pos 14 is past the new size of 12. That
	 * sets adPending and returns 2 for the next list.
	 */
	private int findAdIndex(List<CategoryHolder> list, int pos, int innerIndex) {
		int adPosition = -1;
		boolean newAdinserted = false;
		try {
			AdConfig config = AppConfigs.getInstance(getActivity()).getAdConfig();
			if (config == null) {
				return adPosition;
			} else if (!config.isEnabled()) {
				return adPosition;
			}

			final int adPosStart = config.getOffset();
			int adPositionIndex;
			// Runs at most innerIndex times. When canAddAd refuses, pos still advances but nothing
			// is inserted.
			for (adPositionIndex = 0; adPositionIndex < innerIndex; adPositionIndex++) {
				if (!adPending)
					pos = pos + adPosStart + (newAdinserted ? 1 : 0);
				if (pos < list.size() && pos > -1) {
					boolean canAddAd = AppConfigs.getInstance(getActivity()).canAddAd();
					if (canAddAd) {
						adFrequency--;
						list.add(pos, config);
						newAdinserted = true;
						adPending = false;
					}
				} else {
					if (adFrequency <= innerIndex) {
						adPending = true;
						adPosition = pos - list.size();
					} else {
						adPosition = pos - list.size() - 1;
					}
					break;
				}
			}
		} catch (Exception e2) {
			// A failure is logged, and whatever position was computed so far is returned.
			Logger.logException(e2);
		}
		return adPosition;
	}

	/**
	 * The own section always loads at immediate priority into widget 0. A forced load, from pull
	 * to refresh, sets mode 1 and skips refetching the subsection cache.
	 */
	private void requestFeed(boolean forced) {
		ensureWidgetBound(section, 0);
		executeRequest(createSectionRequest(section, true, forced, true));

		if (forced)
			return;

		executeRequest(new JsonRequest<>(SectionCache.class, section.getSectionsUrl(), this, this));
	}


	/**
	 * Skipped when detached, when there are no items, or when network prefetch is disabled.
	 * Otherwise it waits for postWhenReady before prefetching.
	 */
	private void prefetchItemsOnIdle(final List<?> items) {
		if (isFragmentDetached())
			return;
		if (items == null || items.size() <= 0)
			return;

		if (!NetworkHelper.getInstance(getActivity()).isPrefetchEnabled())
			return;

		postWhenReady(() -> prefetchItems(items));
	}

	/**
	 * Walks the list from the last item to the first, tagging every request with the section ad
	 * code.
	 */
	private void prefetchItems(List items) {
		String tag = "prefetch-" + sectionAdCode;

		for (int i = items.size() - 1; i >= 0; i--) {
			Object o = items.get(i);
			if (o instanceof CategoryHolder) {
				prefetchItem((CategoryHolder) o, tag);
			}

		}
	}

	private void executeRequest(Request<?> request) {
		if (request != null)
			enqueueRequest(request);
	}

	private Request<?> createWebRequest(Section section) {
		return new WebRequest(section, this, this);
	}

	/**
	 * Must stay in step with createWidget. Each loaded handler casts the widget found by id to the
	 * class that createWidget made for the same type, so a mismatch there throws a
	 * ClassCastException. Types 29 to 37 send no request.
	 */
	private void dispatchRequest(Section section) {
		switch (section.getType()) {
		case 3:
			executeRequest(createPhotoRequest(section));
			break;
		case 12:
			executeRequest(createWebRequest(section));
			break;
		case 16:
		case 8:
			executeRequest(createStoryRequest(section));
			break;
		case 20:
		case 7:
			executeRequest(createLegacyRequest(section));
			break;
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
			break;
		default:
			executeRequest(createSectionRequest(section, false, false, false));
			break;
		}
	}

	private Request<?> createPhotoRequest(Section section) {
		String url = UrlBuilder.build(getActivity(), section.getFeedUrl());
		return new PhotoRequest(url, feed, section, this, this);
	}

	/**
	 * feed is set before requestFeed because the request constructors and bindSectionWidget read
	 * it.
	 */
	protected void onFeedLoaded(FeedResponse response) {

		feed = response.getMasterFeed();
		refreshAds();
		requestFeed(false);

	}

	/**
	 * Reloads whichever header ad variant addHeaderViews chose, resetting the AdItem's loaded flag
	 * first so it loads again.
	 */
	private void refreshAds() {
		if (headerAd == null)
			return;

		if (headerAd instanceof AdsSectionAdapter) {
			((AdsSectionAdapter) headerAd).loadAds(getActivity(), section.getAdCode(), getSectionNameEng(), 2, null, true);
		} else if (headerAd instanceof AdItem) {
			((AdItem) headerAd).setLoaded(false);
			((AdItem) headerAd).loadAd(getActivity(), sectionConfig, section.getAdCode(), "atf_list_mrec");
		}
	}

	/**
	 * Maps the RecyclerView position to the inner adapter and its local position. Taps on
	 * SectionStoryItem or TextWidget pass that section's renderer, so they open the section rather
	 * than a story.
	 */
	@Override
	public void onItemClick(int position, RecyclerView.ViewHolder holder, View view, RecyclerView adapter) {

		try {
			ItemAdapter.AdapterItem item = ((ItemAdapter) (adapter.getAdapter())).getAdapterItem(position);
			ItemAdapter a = item.adapter;
			if (a instanceof SectionStoryItem) {
				String id = ((SectionStoryItem) a).getSectionId();
				ItemRenderer state = widgetStatesByKey.get(id);
				onItemClicked(state, a, holder);
			} else if (a instanceof TextWidget) {
				String id = ((TextWidget) a).getSectionId();
				ItemRenderer state = widgetStatesByKey.get(id);
				onItemClicked(state, a, holder);
			} else {
				onItemClicked(a.getItem(item.position), a, holder);
			}

		} catch (Exception e2) {
			Logger.logException(e2);
		}
	}

	/**
	 * Long press uses the same routing, but without the special handling that opens a section.
	 */
	@Override
	public void onItemLongClick(ItemAdapter adapter, int position, RecyclerView.ViewHolder holder, View view,
			RecyclerView recyclerView) {
		try {
			ItemAdapter a = (ItemAdapter) (recyclerView.getAdapter());
			onItemClicked(a.getItem(position), a.getAdapterItem(position).adapter, holder);
		} catch (Exception e2) {
			Logger.logException(e2);
		}
	}

	/**
	 * Fresh maps mean that widgets bound before a rebuild are no longer found by the response
	 * handlers.
	 */
	protected void initAdapterGroup() {
		adapter = new AdapterGroup();
		widgetsByKey = new HashMap<>();
		widgetStatesByKey = new HashMap<>();
		chipHeader = new FeedHelper(getActivity(), sectionConfig);
		chipHeader.setRequestTag(getRequestTag());
	}

	/**
	 * Only types that ItemActions marks as prefetchable are prefetched, through their built URL.
	 */
	private void prefetchItem(CategoryHolder item, String tag) {
		if (!ItemActions.isPrefetchable(item.getType())) {
			return;
		} else {
			String url = UrlBuilder.build(getActivity(), item.getWebUrl());
			DeepLinkPrefetch.getInstance(getActivity()).prefetch(url, tag, false, false);
		}
	}

	private void bindAppsWidget(AppsWidget widget, Section section) {
		AppsListItem item = new AppsListItem(R.layout.item_apps_horizontal_list, true, sectionConfig);
		widget.bind(getActivity(), section, sectionConfig, item, this);
	}

	/**
	 * Root feed errors show the error view only while the list is empty. They do not update
	 * errorCode.
	 */
	@Override
	public void onError(VolleyError err) {
		if (shouldShowError(err))
			showError();
	}

	/**
	 * With a feed already held, only the own section reloads, forced. Without one, this registers
	 * again for the root feed.
	 */
	@Override
	public void onRefresh() {
		DeepLinkResolver.reset(getActivity());
		if (hasFeed())
			requestFeed(true);
		else
			loadFeedIfNeeded();
	}

	/**
	 * Once a feed is held, later deliveries are ignored, so onFeedLoaded runs once per fragment
	 * instance.
	 */
	@Override
	public void onSuccess(FeedResponse response) {
		if (isFragmentDetached())
			return;
		else if (hasFeed()) {
			return;
		}
		onFeedLoaded(response);

	}

	@Override
	protected void onLoadFinished(int requestId) {
		super.onLoadFinished(requestId);
		stopRefreshing();
	}

	/**
	 * A forced request stops the refresh spinner on success. The SectionCache is recognised by its
	 * response type, because it arrives through a plain JsonRequest.
	 */
	@Override
	protected void onRequestSuccess(Response request, Object response) {
		super.onRequestSuccess(request, response);

		if (request.isForceFetch())
			stopRefreshing();
		Request<?> nr = request.networkInfo.request;

		if (nr instanceof SectionRequest) {
			onSectionLoaded(request, ((SectionRequest) nr).getSection(), (HeaderItem) response);
		} else if (nr instanceof PhotoRequest) {
			onTopStoriesLoaded(request, ((PhotoRequest) nr).getSection(), (TopStoriesResponse) response);
		} else if (nr instanceof LegacyRequest) {
			onTextSectionLoaded(request, ((LegacyRequest) nr).getSection(), (TextSectionResponse) response);
		} else if (nr instanceof StoryRequest) {
			onGroupLoaded(request, ((StoryRequest) nr).getSection(), (GroupResponse) response);
		} else if (nr instanceof WebRequest) {
			onAppsLoaded(request, ((WebRequest) nr).getSection(), (AppsResponse) response);
		} else if (response instanceof SectionCache) {
			onFeedReceived((SectionCache) response);
		}
	}

	@Override
	protected void onRequestError(VolleyError err) {
		// Tracking receives the failing request's URL. Because pageTracker is single-use, an early
		// error can take the only report.
		super.onRequestError(err);
		finishTracking(null, err);
		handleLoadError(err);
	}

	/**
	 * Retries are disabled for every response.
	 */
	@Override
	protected boolean shouldRetry(Response r) {
		return false;
	}

	public String getScreenPath() {
		return screenPath;
	}

	/**
	 * Once anything is shown, later failures leave the content in place instead of replacing it
	 * with the error view.
	 */
	@Override
	protected boolean shouldShowError(VolleyError err) {
		return isAdapterEmpty();
	}

	@Override
	protected void showError() {
		ErrorUtils.showErrorView(getActivity(), getViewHolder(), sectionConfig.languageCode, errorCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_news_list;
	}

	@Override
	protected BaseHolder createViewHolder(View v) {
		// Each new view gets a fresh tracker, so one list timing is reported per view.
		pageTracker = AnalyticsTracker.create();
		return new ListHolder(v, R.id.recyclerView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments());
		initAdsManager(getActivity());
		initAdapter();
	}

	@Override
	public void onDestroy() {
		// The ads manager created in onCreate is released here, and the field is nulled so onStop
		// and onVisibilityChanged can check it.
		adManager.destroy();
		adManager = null;
		super.onDestroy();
	}

	@Override
	public void onStop() {
		if (adManager != null)
			adManager.stop();
		super.onStop();
	}

	/**
	 * Becoming visible records a screen view, refreshes the session and stores the English name as
	 * the last section. Becoming hidden re-arms the screen view.
	 */
	@Override
	protected void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (adManager != null)
			adManager.setVisible(visible);
		if (visible && getActivity() != null) {
			trackScreenView();
			SessionManager.getInstance(getActivity()).refresh();
			PrefsHelper.setLastSection(getActivity(), section.getNameEng());
		} else {
			viewTracked = false;
		}
	}

	/**
	 * A null or empty screenPath falls back to "Home", for example giving "Home/cricket".
	 */
	protected String getGaPath() {
		String root = TextUtils.isEmpty(screenPath) ? "Home" : screenPath;
		return root + "/" + section.getAnalyticsName();
	}

	@Override
	protected void onViewHolderCreated(BaseHolder holder, Bundle savedInstanceState) {
		super.onViewHolderCreated(holder, savedInstanceState);
		bindViews();
	}

	public AdInfo2 getAdInfo() {
		return adManager.getAdInfo();
	}

	protected String getSectionName() {
		return section.getName();
	}

	protected String getSectionNameEng() {
		return section.getNameEng();
	}

	private void bindViews() {
		if (isFragmentDetached())
			return;
		// Runs each time a view is created, after the ads manager from onCreate exists.
		adManager.start();

		if (headerAd != null) {
			if (headerAd instanceof AdsSectionAdapter)
				((AdsSectionAdapter) headerAd).setStickyAdView(getViewHolder().stickyAdView);
			else if (headerAd instanceof AdItem) {
				((AdItem) headerAd).setStickyAdView(getViewHolder().stickyAdView);
			}
		}

		getViewHolder().chipView.init(sectionConfig, this);
		getViewHolder().refreshLayout.setOnRefreshListener(this);
		// Retry hides the error view and loads again: with the root feed in, the own stories and
		// the subsections (a pull to refresh reloads only the own stories).
		getViewHolder().rootView.findViewById(R.id.retryButton).setOnClickListener(v -> {
			getViewHolder().rootView.findViewById(R.id.errorView).setVisibility(View.GONE);
			if (hasFeed())
				requestFeed(false);
			else
				onRefresh();
		});
		// The spinner shows only while the inner group has no items, so a recreated view with
		// content skips it.
		getViewHolder().progressBar.setVisibility(isAdapterEmpty() ? View.VISIBLE : View.GONE);
	}

	protected boolean hasExtraAds() {
		return false;
	}

	private boolean isAdapterEmpty() {
		// Counts the inner widget group only, ignoring the header ad and chips.
		return adapter.getItemCount() <= 0;
	}

	private boolean hasFeed() {
		return feed != null;
	}

	protected boolean usesGridLayout() {
		return true;
	}

	/**
	 * Looks up the spinner, refresh layout, chip row and sticky ad slot in the fragment layout.
	 * Chip visibility is fixed from chipsVisible at construction.
	 */
	protected class ListHolder extends BaseHolder {

		private final View progressBar;
		private final SwipeRefreshLayout refreshLayout;
		private final SectionChipView chipView;
		private final StickyAdView stickyAdView;


		public ListHolder(View rootView, int recyclerId) {
			super(rootView, recyclerId);
			progressBar = rootView.findViewById(R.id.progressbar);
			refreshLayout = rootView.findViewById(R.id.swipeToRefresh);
			chipView = rootView.findViewById(R.id.sectionChipView);
			stickyAdView = rootView.findViewById(R.id.stickyAdView);
			chipView.setVisibility(chipsVisible ? View.VISIBLE : View.GONE);
			recyclerView().addItemDecoration(new SpaceItemDecoration(0, 1));
		}

		@Override
		protected RecyclerView.LayoutManager createLayoutManager(Context context) {
			// A vertical grid with 2 spans. The span lookup decides which items take the full
			// width.
			GridLayoutManager layoutManager = new GridLayoutManager(context, 2, 1, false);
			layoutManager.setSpanSizeLookup(getSpanLookup().forSpanCount(layoutManager.getSpanCount()));
			layoutManager.setRecycleChildrenOnDetach(usesGridLayout());
			return layoutManager;
		}
	}

	@Override
	public void onWidgetItemClick(CategoryHolder item, WidgetLayout layout) {
		// Carousel items reach onItemClicked without a view holder.
		try {
			onItemClicked(item, layout, null);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	private void onVideoItemClicked(Section section, CategoryHolder item, WidgetLayout layout) {
		// The ad path is null here, unlike the VideoListItem path in onItemClicked, which passes
		// the list's path.
		openInlineVideo(getActivity(), section, (InlineVideoItem) item, null);
	}

	public void onClick(ItemAdapter recyclerAdapter, View view) {

	}

	@Override
	protected void onResumeLoad() {

		super.onResumeLoad();
		// Starts loading the root feed on resume unless a feed is already held.
		loadFeedIfNeeded();
	}

	private void loadFeedIfNeeded() {
		if (isFragmentDetached() || hasFeed())
			return;
		AppConfigHelper.getRootFeedManager(getActivity()).addListener(this, false);
	}

	/**
	 * Flattens the own section's list, with the pagination stub and ads inserted, and every later
	 * widget's list into one sequence. It finds the clicked item's flat index, stores the
	 * renderers in DataHolder and launches the detail screen. Example: with an own list of 10 and
	 * the tap on the third item of the next widget, itemIndex is 12.
	 */
	private void openDetailPager(CategoryHolder item, ItemAdapter adapter, RecyclerView.ViewHolder holder) throws Exception {
		// The stub is used only when ItemActions allows pagination for this item.
		Pagination stub = ItemActions.canShowPagination(getActivity(), item, pagination) ? pagination : null;
		BaseWidget listWidget = (BaseWidget) this.adapter.getAdapter(0);
		List<List<CategoryHolder>> items = new ArrayList<>();

		int itemIndex = 0;
		int itemsBefore = 0;
		if (listWidget instanceof SectionWidget) {
			final List<CategoryHolder> list = listWidget.getItems(getActivity(), stub);
			// A tap outside the own widget starts the count after all of the own section's items.
			if (!listWidget.containsAdapter(adapter)) {
				itemsBefore = list.size();
			} else {
				itemIndex = list.indexOf(item);
			}
		}

		for (int i = 1; i < this.adapter.getAdapterCount(); i++) {
			BaseWidget<?> widget = getWidgetAt(i);
			if(widget == null)
				continue;
			final List<CategoryHolder> list = widget.getItems(getActivity(), stub);
			if (list == null || list.size() <= 0)
				continue;
			if (widget.containsAdapter(adapter)) {
				itemIndex = list.indexOf(item) + itemsBefore;
			} else {
				itemsBefore += list.size();
			}
		}
		boolean isAdAdded = false;
		int stubPosition = itemIndex;
		int adpos = 0;
		if (listWidget instanceof SectionWidget) {

			final List<CategoryHolder> list = listWidget.getItems(getActivity(), stub);
			List<CategoryHolder> listWithAds = new ArrayList<>(list);

			// stubPosition carries the stub's remaining offset through the later lists until
			// insertPaginationAt places it and returns -1.
			stubPosition = insertPaginationAt(stub, itemIndex, listWithAds);

			// The ad state resets on each open, and the repeat count is reread from the config.
			adPending = false;
			if (getContext() != null) {
				adFrequency = AppConfigs.getInstance(getContext().getApplicationContext()).getAdRepeatCount();
			}
			// The search starts one before the tapped item, so with offset 4 and itemIndex 3 the
			// first ad goes to position 6.
			int adbeforePos = findAdInsertPosition(listWithAds, itemIndex - 1, adFrequency);

			// Once every repeat is used and nothing is pending, later lists skip the ad search
			// entirely.
			if (adFrequency == 0 && adbeforePos == -1) {
				isAdAdded = true;
			}

			adpos = adbeforePos;
			items.add(listWithAds);

		}

		BaseWidget<?> widget = listWidget;
		ItemRenderer state = widgetStatesByKey.get(widget.getSectionId());

		state.setItemLists(items);
		List<ItemRenderer> renderState = new ArrayList<>(this.adapter.getAdapterCount());

		renderState.add(state);

		for (int i = 1; i < this.adapter.getAdapterCount(); i++) {
			widget = getWidgetAt(i);
			if(widget == null)
				continue;
			final List<CategoryHolder> list = widget.getItems(getActivity(), stub);
			if (list == null || list.isEmpty())
				continue;

			// Lists after the first receive the stub and ads in the list object that getItems
			// returned. Each renderer then gets that list as its only list.
			stubPosition = insertPaginationAt(stub, stubPosition, list);

			if (!isAdAdded) {
				adpos = findAdInsertPosition(list, adpos, adFrequency);
				if (adFrequency == 0 && adpos == -1) {
					isAdAdded = true;
				}
			}
			state = widgetStatesByKey.get(widget.getSectionId());
			state.setItemLists(Arrays.asList(list));
			renderState.add(state);
		}
		// The returned id is the key the launched screen uses to fetch these renderers.
		final int dataId = DataHolder.put(renderState);

		// The flat index is passed as the start position, with the own section id in both id
		// slots.
		Bundle args = DetailArgs.createDetailArgs(itemIndex, section.getId(), section.getId());

		if (item instanceof Pagination && ((Pagination) item).isTopStory()) {
			args.putString("video_event_label", "top-stories");
		}

		Bundle args1 = DetailArgs.putPubLanguage(args, sectionConfig);

		args1 = DetailArgs.putAdInfo(args1, getAdInfo());
		args1.putString("section_name_for_ads_webviews", WEBVIEWOTHER);
		args1.putString("sectionNameEng", getSectionNameEng());
		args1.putString("sectionAdID", buildAdUnitPath());
		FragmentContentActivity.launch(getActivity(), args1, "news_detail_content",
				dataId);
	}

	/**
	 * The screen path is the first non-empty of the analytics name, English name or name, else
	 * "Top", plus "/listing", for example "cricket/listing". A null item keeps dataId at -1.
	 */
	private void openInlineVideo(Context context, Section section, final InlineVideoItem item, String sectionAdPath) {
		if (section == null) {
			return;
		}
		String secPath = ParseUtils.firstNonEmpty(section.getAnalyticsName(), section.getNameEng(),
				section.getName(), "Top");
		secPath = secPath + "/listing";
		AdInfo2 bannerAdInfo = new AdInfo2();
		bannerAdInfo.setSection(section);

		Bundle args = DetailArgs.createVideoArgs(section, section.getId(), section.getDefaultUrl(), null);
		args.putBoolean("isFromHome", false);
		args.putBoolean("isFromMainHome", false);

		Bundle args1 = DetailArgs.putPubLanguage(args, sectionConfig);
		args1.putString("category_name", "InlineVideos");
		args1.putString("selected_section_id", section.getId());
		args1.putString("video_event_label", secPath);
		args1.putString("screenPath", secPath);
		args1.putString("appGaPath", sectionAdPath);
		args1.putString("args_key_widget_type", "");
		int dataId = -1;
		if (item != null) {
			args1.putString("video_screen_path", SeoUrlUtils.urlForEntity(item));
			dataId = DataHolder.put(item);
		}
		args1 = DetailArgs.putAdInfo(args1, bannerAdInfo);
		// Tracking runs even with a null item, in which case the action is "see more".
		trackVideoEvent(context, item, section);
		FragmentContentActivity.launch(context, args1, "collapsingVideo",
				dataId);
	}

	private void trackVideoEvent(Context context, InlineVideoItem item, Section section) {
		// With language name "English" and section name "Cricket", the label is
		// "English-InlineVideo-Cricket". The action is the item's title, an empty string for a
		// blank title, or "see more" for a null item.
		String labelPrefix = (sectionConfig != null) ? (sectionConfig.languageName + "-InlineVideo-") : "-InlineVideo-";
		trackInlineVideo(context, (section != null && section.getName() != null) ? (labelPrefix + section.getName()) : labelPrefix, item != null ? (!TextUtils.isEmpty(item.getTitle()) ? item.getTitle().toString() : "") : "see more");
	}

	private void trackInlineVideo(Context context, String label, String action) {
		Analytics.trackEvent(context, label, "Tap", action);
	}

	private Request<?> createLegacyRequest(Section section) {
		String url = UrlBuilder.build(getActivity(), section.getFeedUrl());
		return new LegacyRequest(feed, section, url, this, this);
	}

	/**
	 * Returns null when the feed URL is empty, and executeRequest then skips it. The own section
	 * (isTop) checks the feed URL but requests its default URL.
	 */
	private Request<?> createSectionRequest(Section section, boolean isTop, boolean forced, boolean immediate) {
		if (section != null && !TextUtils.isEmpty(section.getFeedUrl())) {
			String url = UrlBuilder.build(getActivity(), isTop ? section.getDefaultUrl() : section.getFeedUrl());
			Request<HeaderItem> request = new SectionRequest(url, feed, section, this, this);
			if (immediate) {
				request.setPriority(Request.Priority.IMMEDIATE);
			}
			if (forced) {
				request.setMode(1);
			}
			return request;
		}
		return null;
	}

	private Request<?> createStoryRequest(Section section) {
		String url = UrlBuilder.build(getActivity(), section.getFeedUrl());
		// Cache is disabled for these requests, and the ratio matches the 0.57f used by the video
		// widget layout.
		return new StoryRequest(feed, section, url, 0.57f, this, this).setCacheEnabled(false);
	}

	private void trackScreenView() {

		// At most one screen view is recorded per visible period, and it is sent to both the
		// screen and page-view trackers.
		if (viewTracked || isFragmentDetached())
			return;

		viewTracked = true;

		String sectionPath = getGaPath();
		Analytics.trackScreen(getActivity(), sectionPath + "/list");
		Analytics.trackPageView(getActivity(), sectionPath, true, false);

		// For English name "Cricket", the event is "all.Cricket.viewed".
		EventTracker.getInstance(getActivity()).trackEvent("all." + getSectionNameEng() + ".viewed");
	}


	private void finishTracking(Response<?> r, VolleyError err) {

		if (isFragmentDetached())
			return;

		if (pageTracker == null)
			return;

		// The label is the English name plus the response or error URL when one is known, for
		// example "Cricket - " followed by the URL.
		String action = getSectionNameEng();
		if (r != null && r.networkInfo != null)
			action += " - " + r.networkInfo.request.getUrl();
		else if (err != null && err.getErrorInfo() != null && err.getErrorInfo().request != null)
			action += " - " + err.getErrorInfo().request.getUrl();

		pageTracker
				.withResponse(r)
				.withScreen("news")
				.withAction("List")
				.withLabel(action)
				.send(getActivity(), sectionConfig);

		pageTracker = null;
	}

	/**
	 * The type-to-widget mapping must mirror dispatchRequest. Types 29 to 37 produce items for
	 * which dispatchRequest sends no request, and any unlisted type becomes a SectionWidget loaded
	 * by a SectionRequest.
	 */
	private ItemAdapter createWidget(int type, Section section, String route) {
		ItemAdapter adapter = null;

		switch (type) {
		case 3:
			adapter = new TabWidget().setGaPath(route);
			break;
		case 12:
			adapter = new AppsWidget().setGaPath(route);
			break;
		case 8:
		case 16:
			adapter = new VideoWidget().setGaPath(route);
			break;
		case 7:
		case 20:
			adapter = new CarouselWidget().setGaPath(route);
			break;
		case 29:
			adapter = createArticleItem(section);
			break;
		case 30:
			adapter = createCardWidget(section);
			break;
		case 31:
			adapter = createSectionItem(section, true);
			break;
		case 32:
			adapter = createSectionItem(section, false);
			break;
		case 33:
			adapter = new ExtraItem(adManager, route, section, sectionConfig);
			break;
		case 34:
			adapter = new GroupItem(GroupItem.DEFAULT_TYPE, sectionConfig, getChildFragmentManager());
			break;
		case 35:
			adapter = new BriefItem(sectionConfig, getSectionName(), getSectionNameEng(), getRequestManager(), null, false);
			break;
		case 36:
			adapter = createDfpAd(section);
			break;
		case 37:
			adapter = new WebStoryWidgetAdapter(sectionConfig, route, section);
			break;
		default:
			adapter = new SectionWidget().setGaPath(route);
		}
		return adapter;
	}

	private void initAdapter() {
		// Rebuilds the outer and inner groups from scratch. It is called from onCreate, before any
		// view exists.
		rebuildAdapter();
	}

}
