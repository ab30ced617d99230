package com.ixvevel.np.shared.analytics

import android.content.Context
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.utils.Analytics

/** Builds one list-load event of a screen and sends it: the screen, the action and a label. */
class AnalyticsTracker {
    private var screen: String? = null
    private var action: String? = null
    private var label: String? = null

    /** The answer the event is about: a forced reload counts as such. */
    fun withResponse(response: Response<*>?): AnalyticsTracker = apply {
        if (response != null) action = if (response.isForceFetch) "Refresh" else null
    }

    fun withScreen(screen: String?): AnalyticsTracker = apply { this.screen = screen }

    fun withAction(action: String?): AnalyticsTracker = apply { this.action = listOfNotNull(action, this.action).joinToString("-") }

    fun withLabel(label: String?): AnalyticsTracker = apply { this.label = label }

    fun send(context: Context?, pubLanguage: PubLanguage?) {
        Analytics.trackEvent(context, screen, action, listOfNotNull(label, pubLanguage?.languageCode?.toString()).joinToString(" | "))
    }

    companion object {
        @JvmStatic
        fun create(): AnalyticsTracker = AnalyticsTracker()
    }
}
