package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.data.model.ads.AdConfig
import com.ixvevel.np.shared.utils.ConfigProvider

/** The ad settings of the loaded root feed. */
class AppConfigs private constructor(private val context: Context) {
    fun getAdConfig(): AdConfig? = ConfigProvider.getInstance(context).cachedFeed?.adsConfig?.inlineAd

    fun getAdRepeatCount(): Int = getAdConfig()?.repeatCount ?: 0

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): AppConfigs = AppConfigs(context!!.applicationContext)
    }
}
