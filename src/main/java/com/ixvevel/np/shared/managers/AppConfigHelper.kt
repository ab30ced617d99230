package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.core.application.AppContexts
import com.ixvevel.np.data.model.feed.FeedMessages
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.data.model.config.AdConfig
import com.ixvevel.np.data.model.rootfeed.AdsConfig
import com.ixvevel.np.data.model.rootfeed.Translations
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.rootfeed.RootFeedManager

/** Reaches the app-wide objects from any screen. */
class AppConfigHelper private constructor(private val context: Context?) {
    /** The double-tap hint of the article pages. */
    fun getTtsHintText(): String? = context?.getString(R.string.tts_hint)

    /** The label of the read-aloud button while nothing is read. */
    fun getTtsPlayText(): String? = context?.getString(R.string.tts_play)

    /** The app's settings from the loaded root feed. */
    fun getConfig(): com.ixvevel.np.data.model.config.AppConfig =
        com.ixvevel.np.data.model.config.AppConfig(context?.let { com.ixvevel.np.shared.utils.ConfigProvider.getInstance(it).cachedFeed?.getConfig() })

    /** The pacing of web-story interstitials, from the loaded root feed. */
    fun getWebStoryAdConfig(): AdConfig? =
        context?.let { com.ixvevel.np.shared.utils.ConfigProvider.getInstance(it).cachedFeed?.webStoryAdConfig }

    /** How many stories a web-story row shows before the tile that opens its section. */
    fun getColumnCount(): Int = context?.resources?.getInteger(R.integer.webStoryColumns) ?: 4

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): AppConfigHelper = AppConfigHelper(context?.applicationContext)

        @JvmStatic
        fun getConfigManager(context: Context?): AppConfigHelper = getInstance(context)

        @JvmStatic
        fun getRootFeedManager(context: Context?): RootFeedManager =
            (AppContexts.from(context!!) as AppComponent).rootFeedManager()

        /** The texts of the loaded root feed, or the built-in ones before it is loaded. */
        @JvmStatic
        fun getStrings(context: Context?): Translations =
            context?.let { com.ixvevel.np.shared.utils.ConfigProvider.getInstance(it).cachedFeed?.translations } ?: Translations()

        @JvmStatic
        fun getPublicationSettings(context: Context): PublicationSettings = PublicationSettings(context)

        /** The root feed's settings ("config"); the defaults before it is loaded. */
        @JvmStatic
        fun getConfig(context: Context?): com.ixvevel.np.data.model.feed.MasterFeedConfig = ConfigProvider.getFeedResponse(context).getConfig()

        @JvmStatic
        fun getAdConfigProvider(context: Context?): AdConfigProvider = AdConfigProvider
    }

    /** The loaded root feed's parts. */
    object ConfigProvider {
        /** The root feed's ad settings; the defaults before it is loaded. */
        @JvmStatic
        fun getConfig(context: Context?): AdsConfig =
            context?.let { com.ixvevel.np.shared.utils.ConfigProvider.getInstance(it).cachedFeed?.adsConfig } ?: AdsConfig()

        @JvmStatic
        fun getFeedResponse(context: Context?): FeedResponse =
            context?.let { com.ixvevel.np.shared.utils.ConfigProvider.getInstance(it).cachedFeed } ?: FeedResponse()

        @JvmStatic
        fun getMasterFeed(context: Context?): MasterFeed? = getFeedResponse(context).masterFeed

        /** The hints at the ends of a pager of cards. */
        @JvmStatic
        fun getFeedMessages(context: Context?): FeedMessages =
            FeedMessages(context?.getString(R.string.brief_first_page), context?.getString(R.string.brief_last_page))
    }
}
