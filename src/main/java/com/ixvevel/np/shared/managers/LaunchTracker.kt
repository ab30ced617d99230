package com.ixvevel.np.shared.managers

import android.content.Context
import android.os.SystemClock
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.shared.utils.Analytics

/** Reports once per run how long the app took from start to its first list answer (null: it failed). */
class LaunchTracker {
    private val startedAt = SystemClock.elapsedRealtime()
    private var sent = false

    fun track(context: Context?, response: Response<*>?) {
        if (sent || context == null) return
        sent = true
        val outcome = if (response != null) "Loaded" else "Failed"
        Analytics.trackEvent(context, "AppLaunch", outcome, "${SystemClock.elapsedRealtime() - startedAt}ms")
    }
}
