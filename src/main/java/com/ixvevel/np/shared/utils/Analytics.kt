package com.ixvevel.np.shared.utils

import android.content.Context
import com.timesnews.tracking.events.EventTracker

/** Reports screens and events to the tracking SDK. */
object Analytics {
    @JvmStatic
    fun trackScreen(context: Context?, path: String?) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("screen:$path")
    }
}
