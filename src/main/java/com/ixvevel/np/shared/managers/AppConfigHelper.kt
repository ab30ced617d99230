package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.core.application.AppContexts
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.rootfeed.RootFeedManager

/** Reaches the app-wide objects from any screen. */
class AppConfigHelper private constructor(private val context: Context?) {
    /** How many seconds a sticky ad stays on screen. */
    fun getStickyAdDuration(): Int = context?.resources?.getInteger(R.integer.stickyAdDuration) ?: 0

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): AppConfigHelper = AppConfigHelper(context?.applicationContext)

        @JvmStatic
        fun getRootFeedManager(context: Context): RootFeedManager =
            (AppContexts.from(context) as AppComponent).rootFeedManager()
    }
}
