package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.core.application.AppContexts
import com.ixvevel.np.data.model.feed.FeedMessages
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.rootfeed.RootFeedManager

/** Reaches the app-wide objects from any screen. */
class AppConfigHelper {
    companion object {
        @JvmStatic
        fun getRootFeedManager(context: Context): RootFeedManager =
            (AppContexts.from(context) as AppComponent).rootFeedManager()
    }

    /** The loaded root feed's parts. */
    object ConfigProvider {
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
