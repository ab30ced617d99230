package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.data.model.detail.InlineAdItem
import com.ixvevel.np.data.model.feed.MasterFeedConfig
import com.ixvevel.np.shared.utils.ConfigProvider

/** The root feed's settings for the detail pager's ad pages. */
class AppConfigs private constructor(private val context: Context) {
    private val config: MasterFeedConfig?
        get() = ConfigProvider.getInstance(context).cachedFeed?.getConfig()

    /** The ad page to put among the stories, or null when the root feed has none. */
    fun getInlineAdItem(): InlineAdItem? =
        config?.let { InlineAdItem(it.isInlineAdEnabled, it.inlineAdFrequency) }

    fun getMaxAdCount(): Int = config?.maxAdCount ?: 0

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): AppConfigs = AppConfigs(context!!.applicationContext)
    }
}
