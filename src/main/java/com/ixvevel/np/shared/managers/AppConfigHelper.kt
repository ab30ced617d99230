package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.core.application.AppContexts
import com.ixvevel.np.shared.rootfeed.RootFeedManager
import com.ixvevel.np.shared.utils.ConfigProvider

/** Reaches the app-wide objects from any screen. */
class AppConfigHelper private constructor(private val context: Context) {

    /** Seconds a sticky ad stays on screen (the root feed's config "stickyAdSeconds"); 0 shows none. */
    fun getStickyAdDuration(): Int = ConfigProvider.getInstance(context).cachedFeed?.getConfig()?.stickyAdSeconds ?: 0

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): AppConfigHelper = AppConfigHelper(context!!.applicationContext)

        @JvmStatic
        fun getRootFeedManager(context: Context): RootFeedManager =
            (AppContexts.from(context) as AppComponent).rootFeedManager()

        /** The screens' texts (messages and labels). */
        @JvmStatic
        fun getStrings(context: Context?): AppStrings = AppStrings(context!!)

        @JvmStatic
        fun getAdConfigProvider(context: Context?): AdConfigProvider = AdConfigProvider
    }
}
