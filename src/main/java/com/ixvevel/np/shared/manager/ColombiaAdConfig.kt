package com.ixvevel.np.shared.manager

import android.content.Context
import com.ixvevel.np.shared.R

/** Whether Colombia ads (sponsored stories under an article) are shown: a setting of the build. */
class ColombiaAdConfig private constructor(private val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): ColombiaAdConfig =
            ColombiaAdConfig(context?.resources?.getBoolean(R.bool.colombiaAdsEnabled) ?: false)
    }
}
