package com.ixvevel.np.data.model.config

import com.ixvevel.np.data.model.feed.MasterFeedConfig

/** The app's settings from the root feed's "config"; the defaults before it is loaded. */
class AppConfig(private val config: MasterFeedConfig?) {
    /** Whether videos may play inside the article pages ("detail": {"videoEnabled"}). */
    val isInlineVideoEnabled: Boolean
        get() = config?.detailConfig?.isVideoEnabled == true
}
