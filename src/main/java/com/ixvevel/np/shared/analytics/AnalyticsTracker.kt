package com.ixvevel.np.shared.analytics

import android.app.Activity
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.utils.Analytics

/** Builds one analytics event step by step (screen, action, label) and sends it. */
class AnalyticsTracker private constructor() {
    private var screen: String? = null
    private var action: String? = null
    private var label: String? = null
    private var fromCache = false

    /** A response served from the cache marks the event as such. */
    fun withResponse(response: Response<*>?): AnalyticsTracker? = apply { fromCache = response?.cacheEntry != null && response.networkInfo == null }

    fun withScreen(screen: String?): AnalyticsTracker? = apply { this.screen = screen }

    fun withAction(action: String?): AnalyticsTracker? = apply { this.action = action }

    fun withLabel(label: String?): AnalyticsTracker? = apply { this.label = label }

    fun send(activity: Activity?, pubLang: PubLanguage?) {
        Analytics.trackEvent(activity, "${Analytics.getPubName(pubLang)}/$screen", action, if (fromCache) "$label (cache)" else label)
    }

    companion object {
        @JvmStatic
        fun create(): AnalyticsTracker = AnalyticsTracker()
    }
}
