package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.data.model.ads.AdConfig
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.utils.ConfigProvider

/** The app's ad placement settings. */
class AppConfigs private constructor(private val context: Context) {
    /** The inline ads among the stories that a detail pager swipes through. */
    fun getInlineAdConfig(): AdConfig = AdConfig(
        context.resources.getBoolean(R.bool.inlineAdsEnabled), context.resources.getInteger(R.integer.inlineAdInterval)
    )

    fun getInlineAdCount(): Int = context.resources.getInteger(R.integer.inlineAdCount)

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
