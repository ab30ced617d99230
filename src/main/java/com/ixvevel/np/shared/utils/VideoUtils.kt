package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.data.model.config.AppConfig

object VideoUtils {
    /** Whether a video opened from the screen may play inline: the screen allows it and the app config does. */
    @JvmStatic
    fun isInlineEnabled(context: Context?, allowed: Boolean, config: AppConfig?): Boolean =
        allowed && config?.isInlineVideoEnabled == true
}
