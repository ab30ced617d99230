/*
 * The process-wide Application object runs NimbusInitializer and then
 * WebStoryAdManager.updateSessionCount once the framework's own onCreate is done. As the
 * AppComponent it hands out one UrlShortener, one RootFeedManager and one LaunchTracker for the
 * whole process.
 */
package com.ixvevel.np.shared

import android.app.Application
import com.ixvevel.np.shared.managers.AppComponent
import com.ixvevel.np.shared.nimbus.NimbusInitializer
import com.ixvevel.np.shared.rootfeed.RootFeedManager
import com.ixvevel.np.shared.shortener.UrlShortener
import com.ixvevel.np.shared.ui.webstory.ads.WebStoryAdManager

class NewsApplication : Application(), AppComponent {
    /**
     * Both are lazy, so each is built on its first request and the same instance is returned
     * afterwards.
     */
    private val urlShortener by lazy { UrlShortener(this) }
    private val rootFeedManager by lazy { RootFeedManager(this) }

    override fun onCreate() {
        super.onCreate()
        NimbusInitializer.init(this)
        WebStoryAdManager.updateSessionCount(this, true)
    }

    override fun urlShortener(): UrlShortener = urlShortener

    override fun rootFeedManager(): RootFeedManager = rootFeedManager

    private val launchTracker = com.ixvevel.np.shared.managers.LaunchTracker()

    override fun getLaunchTracker() = launchTracker
}
