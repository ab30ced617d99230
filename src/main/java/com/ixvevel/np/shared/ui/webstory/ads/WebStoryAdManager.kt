/*
 * Loads one web story interstitial ahead of time and shows it on a later loadAd call, with
 * counters that limit how often requests go out. loadAd first tries to show the stored ad.
 * Otherwise it passes the in-flight, session, daily, skip and request checks, then requests from
 * OpenWrap or DFP depending on a feature flag. A successful load stores the ad and saves the daily
 * count. Showing it sets a skip count that decrementSkipCount must bring down before the next
 * request.
 */
package com.ixvevel.np.shared.ui.webstory.ads

import android.app.Activity
import android.content.Context
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.config.AdConfig
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.dfp.InterstitialAdLoader
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.helper.PrefsHelper
import com.ixvevel.np.shared.prefs.AppPrefs
import com.ixvevel.np.shared.screens.fragments.config.FeatureFlags
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.providers.AdEventForwarder
import com.ixvevel.np.shared.ui.ads.utils.AdUtils

class WebStoryAdManager(val context: Context) {

    private var adsStopped = false
    /**
     * Holds a POBInterstitial or an InterstitialAd; showPendingAd matches only those two types.
     */
    private var pendingAd: Any? = null

    private var requestCount = 0
    private var dailyAdCount = 0
    /**
     * Counts loadAd calls that reach the throttling step; markAdInFlight sets it back to zero when
     * a request starts.
     */
    private var sessionRequestCount = 0

    /**
     * Set from the config after each shown ad; while it is above zero, loadAd returns before
     * requesting.
     */
    private var skipCount = 0
    private var sessionCount = 0

    /**
     * Lazy, so the config is fetched on first use rather than in the constructor; a null config
     * makes every eligibility check in loadAd fail.
     */
    private val adConfig = lazy {
        AppConfigHelper.getInstance(context).getWebStoryAdConfig()
    }
    /**
     * Blocks a second request while one is loading; cleared on load, on failure, or when
     * isAdAllowed finds the full size native fragment flag set.
     */
    private var adInFlight = false

    /* ---------------- Init ---------------- */

    init {
        loadDailyCount()
    }

    /* ---------------- Session Handling ---------------- */

    private fun loadDailyCount() {
        val prefs = AppPrefs.getPreferences(context)

        // Today's formatted date is passed with the key so the stored count is tied to a date; the
        // field's initial zero is the fallback.
        dailyAdCount = PrefsHelper.getCountForDate(
            prefs,
            "webStoryAdDaily",
            ParseUtils.formatCurrentDate("yyyy-MM-dd"),
            dailyAdCount
        )

        // Read only here, at construction, so later updateSessionCount calls are not seen by an
        // existing instance.
        sessionCount = prefs.getInt("webStoryAdSession", -1)
    }

    private fun clearAdInFlight() {
        adInFlight = false
    }

    private fun markAdInFlight() {
        adInFlight = true
        sessionRequestCount = 0
    }

    /**
     * Reached only from load callbacks that passed isAdAllowed, so a blocked load is neither
     * stored nor counted.
     */
    private fun handleAdLoaded(interstitialAd: Any) {
        adInFlight = false
        Logger.log("WEBSTORY_AD", "handleAdRequestSuccess Before & After")
        dailyAdCount++
        requestCount++
        saveDailyCount()
        pendingAd = interstitialAd
    }

    /**
     * Returns false for a finishing activity or while the full size native fragment flag is set;
     * only the flag case also clears adInFlight.
     */
    private fun isAdAllowed(context: Context): Boolean {
        if (context is Activity && context.isFinishing) {
            return false
        }

        val fullSizeNativeFragmentOpen =
            AppPrefs.getPreferences(context)
                .getBoolean("key_full_size_native_fragment", false)

        if (fullSizeNativeFragmentOpen) {
            clearAdInFlight()
        }

        return !fullSizeNativeFragmentOpen
    }

    private fun logCounters() {
        Logger.log(
            "WEBSTORY_AD",
            "$requestCount-$dailyAdCount-$sessionRequestCount-$skipCount"
        )
    }

    private fun saveDailyCount() {
        val editor = AppPrefs.getPreferences(context).edit()

        // With five ads loaded today, the stored value is today's date followed by "::5".
        editor.putString(
            "webStoryAdDaily",
            ParseUtils.formatCurrentDate("yyyy-MM-dd")
                    + "::"
                    + dailyAdCount
        )

        editor.apply()
    }

    /* ---------------- DFP ---------------- */

    private fun requestDfpAd(adsManager: AdsRequestManager) {
        // Returns before marking in flight when there is no config or ad unit id, so adInFlight
        // stays false and a later call can retry.
        val adIds = config ?: return
        val adUnitId = adIds.adUnitId() ?: return

        markAdInFlight()
        Logger.log("WEBSTORY_AD", "DFP Requested: $adUnitId")

        val requestBuilder = AdRequest.Builder()
        requestBuilder.addNetworkExtrasBundle(
            AdMobAdapter::class.java,
            adsManager.getNetworkExtras()
        )

        val callback = object : InterstitialAdLoader.Callback {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                if (isAdAllowed(context)) {
                    Logger.log("WEBSTORY_AD", "DFP AdLoaded: $adUnitId")
                    handleAdLoaded(interstitialAd)
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Logger.log("WEBSTORY_AD", "DFP AdFailed: $adUnitId")
                clearAdInFlight()
            }
        }

        InterstitialAdLoader(callback)
            .load(context, requestBuilder.build(), adUnitId)
    }

    /* ---------------- OpenWrap ---------------- */

    private fun requestOpenWrapAd(adsManager: AdsRequestManager) {
        val adIds = config ?: return
        val adUnitId = adIds.adUnitId() ?: return

        // The cast needs the constructor's context to be an Activity, or it throws
        // ClassCastException.
        val handler = DFPInterstitialEventHandler(context as Activity, adUnitId)

        handler.setConfigListener { requestBuilder, request ->
            addNetworkExtras(adsManager, requestBuilder, request)
        }

        val interstitial = POBInterstitial(
            context,
            AdUtils.lastSection,
            AdUtils.sessionCount,
            adUnitId,
            handler
        )

        markAdInFlight()
        Logger.log("WEBSTORY_AD", "OPENWRAP Requested: $adUnitId")

        interstitial.setListener(AdEventForwarder(object : AdLoadListener {
            override fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any) {
                if (isAdAllowed(context)) {
                    Logger.log("WEBSTORY_AD", "OPENWRAP AdLoaded: $adUnitId")
                    // Stores the POBInterstitial itself rather than adObject, so showPendingAd's
                    // POBInterstitial branch can show it.
                    handleAdLoaded(interstitial)
                }
            }

            override fun onAdFailed(
                adRequest: AdRequestInfo,
                errorCode: Int
            ) {
                Logger.log("WEBSTORY_AD", "OPENWRAP AdFailed: $adUnitId")
                clearAdInFlight()
            }

            override fun onAdEvent(adObject: Any) {}
        }))

        interstitial.loadAd()
    }

    /* ---------------- Helpers ---------------- */

    private fun addNetworkExtras(
        adsManager: AdsRequestManager,
        builder: AdManagerAdRequest.Builder,
        request: POBBid?
    ) {
        builder.addNetworkExtrasBundle(
            AdMobAdapter::class.java,
            adsManager.getNetworkExtras()
        )
    }

    private fun showPendingAd(): Boolean {
        val ad = pendingAd

        val shown = when (ad) {
            is POBInterstitial -> {
                ad.show()
                true
            }
            is InterstitialAd -> {
                ad.show(context as Activity)
                true
            }
            else -> false
        }

        if (shown) {
            pendingAd = null
            // Example: if getSkipCount() returns 2, later loadAd calls stop at the skip check
            // until decrementSkipCount has run twice; with no config the skip count is 0.
            skipCount = config?.getSkipCount() ?: 0
        }

        return shown
    }

    /* ---------------- Public API ---------------- */

    fun loadAd(adsManager: AdsRequestManager?) {
        // 1. Always prioritize showing pending ad
        if (pendingAd != null && showPendingAd()) {
            return
        }

        // 2. Guard all request conditions
        if (adsManager == null) return
        if (adInFlight) return

        // Session and daily limit checks
        if (config?.isSessionEligible(sessionCount) != true) return
        if (config?.isDailyLimitOk(dailyAdCount, requestCount) != true) return

        // Request throttling
        sessionRequestCount++
        logCounters()

        // sessionRequestCount has already been incremented, so calls stopped here still count
        // toward request eligibility.
        if (skipCount > 0) return
        if (config?.isRequestEligible(sessionRequestCount) != true) return

        // 3. Select provider
        if (FeatureFlags.openWrapEnabled) {
            requestOpenWrapAd(adsManager)
        } else {
            requestDfpAd(adsManager)
        }
    }

    /**
     * Saves the daily count and drops any loaded but unshown ad, so the next loadAd starts a fresh
     * request.
     */
    fun resetSession() {
        saveDailyCount()
        adsStopped = false
        pendingAd = null
    }

    fun decrementSkipCount() {
        // Does nothing until this instance has loaded an ad, and never takes the count below zero.
        if (requestCount <= 0) return
        if (skipCount > 0) skipCount--
    }

    private val config: AdConfig? by adConfig

    /* ---------------- Session Counter ---------------- */

    companion object {
        /**
         * Example: a stored 4 with increment true becomes 5; if the config reports 5 as session
         * eligible, 0 is saved instead, otherwise 5.
         */
        @JvmStatic
        fun updateSessionCount(context: Context, increment: Boolean) {
            val prefs = AppPrefs.getPreferences(context)

            var count = prefs.getInt("webStoryAdSession", -1)
            if (increment) count++

            val ids = AppConfigHelper.getInstance(context).getWebStoryAdConfig()
            if (ids != null && ids.isSessionEligible(count)) {
                count = 0
            }

            prefs.edit()
                .putInt("webStoryAdSession", count)
                .apply()

            Logger.log("WEBSTORY_AD", "SessionCount:$count")
        }
    }
}
