package com.ixvevel.np.shared.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.apps.AppsPayload
import com.ixvevel.np.data.model.mapping.Pagination
import com.ixvevel.np.data.model.text.StoryItem
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.data.model.section.SectionCache
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.helper.DeeplinkParser
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity

/** What a tap on a list entry does. */
object ItemActions {
    /** Opens the section's own screen (route "section"), with the arguments a home tab gets. */
    @JvmStatic
    fun openSection(
        context: Context?, extras: Bundle?, section: Section, adCode: String?, screenPath: String?,
        pubLanguage: PubLanguage?, analyticsName: String?, adInfo: AdInfo2?, webviewName: String?
    ) {
        val args = Bundle(extras ?: Bundle())
        args.putString("sectionObject", section.toString())
        args.putInt("sectionType", section.type)
        args.putString("sectionID", section.id)
        args.putString("sectionName", section.name)
        args.putString("sectionNameEng", section.nameEng)
        args.putString("sectionUrl", section.url)
        args.putString("subSectionUrl", section.sectionsUrl)
        args.putString("sectionAdCde", adCode)
        args.putString("screenPath", screenPath ?: analyticsName)
        args.putString("section_name_for_ads_webviews", webviewName)
        args.putBoolean("isFromMainHome", false)
        DetailArgs.putPubLanguage(args, pubLanguage)
        FragmentContentActivity.launch(context, args, "section", 0)
    }

    @JvmStatic
    fun trackDeepLink(context: Context?, title: CharSequence?, sectionNameEng: String?) {
        Analytics.trackEvent(context, "DeepLink", sectionNameEng, title?.toString())
    }

    @JvmStatic
    fun openDeepLink(context: Context?, item: CategoryHolder, sectionName: String?) {
        openTarget(context, item.deepLink)
    }

    /** Opens a link in the app that handles it. */
    @JvmStatic
    fun openTarget(context: Context?, target: String?) {
        if (context == null || target.isNullOrEmpty()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /** A widget entry (type 32) opens its page. */
    @JvmStatic
    fun openWidget(context: Context?, item: CategoryHolder, analyticsSection: String?, section: Section?) {
        openTarget(context, item.deepLink ?: item.webUrl)
    }

    /** The pinned entry joins the detail pages when there is one other than the tapped entry. */
    @JvmStatic
    fun shouldInsertSelection(context: Context?, item: CategoryHolder, selected: CategoryHolder?): Boolean =
        selected != null && selected.uid != item.uid

    /** A section shows when it is known and not hidden; the search section only with search on. */
    @JvmStatic
    fun isSectionVisible(section: Section, searchEnabled: Boolean): Boolean =
        SectionCache.visibilityOf(section, false, false)[1] && (searchEnabled || section.type != 129)

    /** Opens the screen a deep link names, with args (title, sectionname) for it. */
    @JvmStatic
    fun handleDeeplink(context: Context?, args: Bundle, deeplink: String) {
        val target = DeeplinkParser.parse(context, deeplink) ?: return
        if (target.isUnsupported) return
        args.putInt("sectionType", target.type)
        args.putString("sectionID", target.id)
        args.putString("sectionName", args.getString("title"))
        FragmentContentActivity.launch(context, args, "section", 0)
    }

    @JvmStatic
    fun openDeepLink(context: Context?, deeplink: String, title: String?) =
        handleDeeplink(context, Bundle().apply { putString("title", title) }, deeplink)

    /** Opens a link of an item; type names the item it belongs to. */
    @JvmStatic
    fun openLink(context: Context?, url: String?, type: String?) = openTarget(context, url)

    /** Opens the web page in the browser. */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) = openTarget(context, url)

    /** Opens the item in the detail pages, as their one page. */
    @JvmStatic
    fun openAsDetail(context: Context?, args: Bundle, item: CategoryHolder) {
        val renderer = ItemRenderer(null).apply { itemLists = listOf(listOf(item)) }
        FragmentContentActivity.launch(context, args, "news_detail_content", DataHolder.put(listOf(renderer)))
    }

    /** Opens the photo gallery whose feed is at url, one photo a page. */
    @JvmStatic
    fun openSlideshow(context: Context?, url: String?) {
        FragmentContentActivity.launch(context, Bundle().apply { putString("url", url) }, "gallery", 0)
    }

    /** Opens the web-story player at the story at position, with the other stories to swipe to. */
    @JvmStatic
    fun openStoryList(context: Context?, stories: List<StoryItem2>, position: Int, screenPath: String?, section: Section?) {
        val args = Bundle()
        args.putInt("pagePosition", position)
        args.putString("screenPath", screenPath)
        args.putString("section_list_url", section?.url)
        FragmentContentActivity.launch(context, args, "webstory_detail", DataHolder.put(ArrayList(stories)))
    }

    /** Opens the app when it is installed, else its store page. */
    @JvmStatic
    fun openApp(context: Context?, app: AppsPayload, source: String?) {
        val launch = app.packageName?.let { context?.packageManager?.getLaunchIntentForPackage(it) }
        if (launch == null) openTarget(context, app.storeUrl)
        else context?.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens a reel (type 14): the page of the first reel handed in. */
    @JvmStatic
    fun openReels(
        context: Context?, sectionName: String?, sectionNameEng: String?, sectionId: String?, item: CategoryHolder,
        reels: ArrayList<StoryItem>, pubLanguage: PubLanguage?, fromList: Boolean, type: Int, position: Int,
        adInfo: AdInfo2?, screenPath: String?
    ) = openTarget(context, reels.firstOrNull()?.webUrl ?: item.webUrl)

    /** The top story's stub joins the detail pages when there is one and it is not the tapped entry. */
    @JvmStatic
    fun canShowPagination(context: Context?, item: CategoryHolder, pagination: Pagination?): Boolean =
        pagination != null && pagination !== item

    /** Whether an entry's page is fetched ahead: stories (5), photo stories (6) and video stories (2). */
    @JvmStatic
    fun isPrefetchable(type: Int): Boolean = type == 5 || type == 6 || type == 2

    /** An ad came on screen: its impression is recorded. */
    @JvmStatic
    fun handleAdDisplay(manager: AdsRequestManager?, adObject: Any?) {
        adObject ?: return
        Analytics.trackEvent(manager?.getContext(), "Ad", "Impression", adObject.javaClass.simpleName)
    }
}
