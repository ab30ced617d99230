package com.ixvevel.np.shared.managers

import com.ixvevel.np.shared.rootfeed.RootFeedManager
import com.ixvevel.np.shared.shortener.UrlShortener

/** The app-wide objects, held by the Application. */
interface AppComponent {
    fun urlShortener(): UrlShortener

    fun rootFeedManager(): RootFeedManager

    fun getLaunchTracker(): LaunchTracker
}
