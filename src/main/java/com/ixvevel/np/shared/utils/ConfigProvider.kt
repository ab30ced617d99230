package com.ixvevel.np.shared.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixvevel.np.core.application.AppContexts
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.shared.managers.AppComponent
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import java.util.concurrent.Executors

/**
 * Holds the loaded root feed for the app and runs work on the main or a background thread.
 */
class ConfigProvider private constructor(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val background = Executors.newSingleThreadExecutor()

    var cachedFeed: FeedResponse? = null
        private set

    fun setCachedFeed(feed: FeedResponse?) {
        cachedFeed = feed
    }

    /** Keeps a newly loaded root feed and hands its shortener url to the shortener. */
    fun setRootFeed(feed: FeedResponse) {
        cachedFeed = feed
        (AppContexts.from(context) as AppComponent).urlShortener().setShortenerUrl(feed.masterFeed?.shortenerUrl)
    }

    /** Hands the root feed to the listener once it is loaded. */
    fun addListener(listener: RootFeedListener) {
        AppConfigHelper.getRootFeedManager(context).addListener(listener, false)
    }

    fun post(task: Runnable) {
        mainHandler.post(task)
    }

    fun runInBackground(task: Runnable) {
        background.execute(task)
    }

    companion object {
        private var instance: ConfigProvider? = null

        /** The master feed of the loaded root feed, which list models build their links from. */
        @JvmStatic
        fun requestContext(context: Context?): MasterFeed? =
            context?.let { getInstance(it).cachedFeed?.masterFeed }

        /** One per application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ConfigProvider =
            instance?.takeIf { it.context == context.applicationContext }
                ?: ConfigProvider(context.applicationContext).also { instance = it }
    }
}
