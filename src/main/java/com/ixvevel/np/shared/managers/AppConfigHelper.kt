package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.core.application.AppContexts
import com.ixvevel.np.shared.rootfeed.RootFeedManager

/** Reaches the app-wide objects from any screen. */
class AppConfigHelper {
    companion object {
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
