package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.shared.managers.PubLanguage
import com.timesnews.tracking.events.EventTracker

/** The app's analytics: events and user properties, sent to the tracking SDK as one line each. */
object Analytics {
    @JvmStatic
    fun trackEvent(context: Context?, category: String?, action: String?, label: String?) {
        context ?: return
        EventTracker.getInstance(context.applicationContext).trackEvent("$category|$action|$label")
    }

    @JvmStatic
    fun setUserProperty(context: Context?, key: String?, value: String?) {
        context ?: return
        EventTracker.getInstance(context.applicationContext).trackEvent("property|$key|$value")
    }

    /** The publication's name in analytics: the app's name and language code. */
    @JvmStatic
    fun getPubName(lang: PubLanguage?): String = "${lang?.appName}-${lang?.languageCode}"
}
