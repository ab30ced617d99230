package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.shared.managers.PubLanguage
import com.timesnews.tracking.events.EventTracker

/** The app's analytics: screens seen and events, handed to the tracking SDK. */
object Analytics {
    @JvmStatic
    fun trackScreen(context: Context?, path: String?) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("screen:$path")
    }

    @JvmStatic
    fun trackEvent(context: Context?, category: String?, action: String?, label: String?) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("event:$category/$action/$label")
    }

    @JvmStatic
    fun trackEvent(context: Context?, event: String?) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("event:$event")
    }

    /** A page view of the screen at this path. */
    @JvmStatic
    fun trackPageView(context: Context?, path: String?, newPage: Boolean, fromDeepLink: Boolean) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("pageview:$path")
    }

    /** A page view with its custom dimensions (TrackingParams keys). */
    @JvmStatic
    fun trackPageView(context: Context?, path: String?, params: HashMap<Int, String>?) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("pageview:$path" + if (params.isNullOrEmpty()) "" else " $params")
    }

    /** A card or page opened inside the app, by its path. */
    @JvmStatic
    fun openWebView(context: Context?, path: String?, extra: String?) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("open:$path")
    }

    @JvmStatic
    fun setUserProperty(context: Context?, key: String?, value: String?) {
        context ?: return
        EventTracker.getInstance(context).trackEvent("property/$key/${value ?: ""}")
    }

    /** The publication's name in analytics: its name and language code. */
    @JvmStatic
    fun getPubName(lang: PubLanguage?): String = "${lang?.publicationName}-${lang?.languageCode}"
}
