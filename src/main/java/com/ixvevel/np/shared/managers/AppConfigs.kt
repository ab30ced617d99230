package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.data.model.ads.AdConfig
import com.ixvevel.np.shared.utils.ConfigProvider

/** The app's ad placement settings. */
class AppConfigs private constructor(private val context: Context) {
    /** The inline ads among a list's items or a pager's pages: the root feed's (getAdConfig). */
    fun getInlineAdConfig(): AdConfig? = getAdConfig()

    fun getInlineAdCount(): Int = getAdRepeatCount()

    /** The inline ad of the loaded root feed's ad settings. */
    fun getAdConfig(): AdConfig? = ConfigProvider.getInstance(context).cachedFeed?.adsConfig?.inlineAd

    fun getAdRepeatCount(): Int = getAdConfig()?.repeatCount ?: 0

    /** Whether ads may go into a list: the root feed has them on. */
    fun canAddAd(): Boolean = ConfigProvider.getInstance(context).cachedFeed?.adsEnabled != false

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): AppConfigs = AppConfigs(context!!.applicationContext)
    }
}
