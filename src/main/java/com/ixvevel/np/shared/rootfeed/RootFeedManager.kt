/*
 * Loads the root feed and keeps it fresh. addListener with nothing in memory starts a background
 * read of the disk cache; if that fails or the cache was saved for another URL, a network request
 * is queued. Each network response is written to disk, pushed into ConfigProvider and delivered
 * once to every waiting listener, after which the set is emptied. Freshness has two paths: an
 * expiry four hours past the server date forces a reload, while a timer polls the refresh URL
 * every two minutes and reloads only when its date is newer than lastModified. The flags keep a
 * second root-feed request or a second poll timer from starting while one is pending.
 */
package com.ixvevel.np.shared.rootfeed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.toolbox.JsonObjectRequest
import com.ixvevel.np.baseutils.date.format.DateParser
import com.ixvevel.np.core.config.CoreConfigProvider
import com.ixvevel.np.core.network.RequestManagers
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.networking.RequestQueue
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.prefs.AppPrefs
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.utils.FileStorage
import com.ixvevel.np.shared.utils.LocaleManager
import org.json.JSONObject

class RootFeedManager(val appContext: Context) :
    Response.Listener<FeedResponse>, Response.ErrorListener {
    /**
     * Last feed from disk or network; null until the first load, and rootFeed hides that null
     * behind emptyResponse.
     */
    private var response: FeedResponse? = null
    val rootFeedUrl: String
    /**
     * Taken from the cache entry's ttl if positive, else its server date; while it stays 0 the
     * poll never triggers a reload.
     */
    private var lastModified: Long = 0
    /**
     * Epoch millis after which the feed counts as stale; its initial 0 is always in the past, so
     * it counts as stale.
     */
    private var expiryTime: Long = 0
    /**
     * Callers waiting for the next load or failure; emptied on each notification, so each
     * registration is answered at most once.
     */
    private val listeners = HashSet<RootFeedListener>()
    private val emptyResponse: FeedResponse = FeedResponse()
    private var cachedUrl: String? = null
    /**
     * Appended as is by createRequest; the poll sets it to a timestamp query and nothing here
     * resets it, so later reloads reuse the last one.
     */
    private var urlSuffix: String? = ""
    /**
     * requestInFlight blocks another root-feed request until onResponse or onErrorResponse clears
     * it; refreshing marks a pending poll timer or refresh request; paused comes from
     * toggleRefresh(false); diskLoadPending stops addListener from starting a second disk read.
     */
    private var requestInFlight = false
    private var refreshing = false
    private var paused: Boolean = false
    private var diskLoadPending: Boolean = false

    /**
     * Built on first use from a queue named after this instance's toString.
     */
    private val requestQueue: RequestQueue by lazy {
        RequestManagers.getInstance(appContext).getRequestQueue(this.toString())
    }

    init {
        rootFeedUrl = readRootFeedUrl(appContext)
    }

    private fun notifyListeners() {
        logRootFeed("loadingRootFeedsNotify ")
        val configProvider = ConfigProvider.getInstance(appContext)
        // ConfigProvider is updated even when no one is listening.
        configProvider.setRootFeed(response!!)

        if (listeners.isEmpty()) {
            return
        }

        // Make local copy of the list
        val tmpListeners = HashSet(listeners)
        // Clearing before the loop means a listener that calls addListener from onSuccess lands in
        // the new set and is not called again in this pass.
        listeners.clear()

        // now loop on the copy
        for (listener in tmpListeners) {
            listener?.onSuccess(response!!)
        }
    }

    private fun requestFeed(fromNetwork: Boolean) {
        // Checked in both branches; the posted branch checks it again when it runs, so a request
        // started meanwhile is not duplicated.
        if (requestInFlight) return

        if (fromNetwork) {
            logRootFeed("sendRootFeedRequest")
            val request = createRequest()
            request.setPriority(Request.Priority.HIGH)
            request.setMaxRetries(1)
            requestQueue.add(request)
            requestInFlight = true
        } else {
            val configProvider = ConfigProvider.getInstance(appContext)
            // Defers the network load through ConfigProvider.post instead of queueing it from the
            // caller's context.
            configProvider.post { requestFeed(true) }
        }
    }

    private fun createRequest(): Request<FeedResponse> {
        // Example: with urlSuffix &ts=2000 the base URL U becomes U&ts=2000.
        val url = this.rootFeedUrl + if (!TextUtils.isEmpty(urlSuffix)) urlSuffix else ""
        val isPlayStoreEnabled = appContext.resources.getBoolean(R.bool.isPlayStoreEnabled)
        val isLocaleAvailable = LocaleManager.isLocaleSupported(appContext)

        logRootFeed("Url: $url")
        // The manager is both success and error listener, so results come back to onResponse and
        // onErrorResponse.
        return RootFeedRequest(url, this, isPlayStoreEnabled, isLocaleAvailable, FeedResponse::class.java)
    }

    private fun sendRefreshRequest(url: String) {
        logRootFeed("SendRefreshRequest-$url")
        // Both outcomes go to handleRefreshResponse; an error passes null, which yields a
        // timestamp of 0 and so only restarts the timer.
        val refreshRequest = JsonObjectRequest(url, null,
            Response.Listener<JSONObject> { _, response: JSONObject -> handleRefreshResponse(response) },
            Response.ErrorListener { handleRefreshResponse(null) })

        refreshRequest.setMaxRetries(1)
        requestQueue.add(refreshRequest)
    }

    private fun handleRefreshResponse(response: JSONObject?) {
        logRootFeed("RefreshResponse: $response")

        // A missing or unparsable t_date gives 0.
        val ts = parseDateValue(response?.optString("t_date"))

        // check if newer data is to be downloaded
        if (lastModified > 0 && ts > lastModified) {
            // yes, download now
            urlSuffix = "&ts=$ts"
            // Example: lastModified 1000 and ts 2000 set the suffix to &ts=2000 and reload;
            // refreshing stays true until the response or error clears it, so no second timer
            // starts meanwhile.
            requestFeed(true)
        } else {
            // keep refreshing
            refreshing = false
            // When ts is not newer, or lastModified is still 0, the poll repeats after the
            // two-minute interval.
            scheduleRefresh()
        }
    }

    private fun isRefreshDue(): Boolean {
        // True while expiryTime is 0 or already passed.
        return expiryTime < System.currentTimeMillis()
    }

    private fun scheduleRefresh() {
        scheduleRefresh(STATE_REFRESH_INTERVAL)
    }

    private fun scheduleRefresh(delayTime: Long) {
        val logger = StringBuilder("startRefreshTimer")
        try {
            logger.append(" " + paused + "-" + refreshing)

            // Nothing is posted while paused, while a timer or refresh request is pending, or when
            // the master feed has no refresh URL; refreshing then stays as it was.
            if (!paused && !refreshing) {
                val refreshUrl = response?.masterFeed?.refreshUrl
                if (!TextUtils.isEmpty(refreshUrl)) {
                    logger.append("-startTimer-$delayTime")
                    // mark refresh as in progress
                    refreshing = true
                    // Drops any earlier timer on this handler, which only this manager posts to,
                    // before posting the new one.
                    mainHandler.removeCallbacksAndMessages(null)
                    mainHandler.postDelayed({
                        // paused may have been set after posting; clearing refreshing here lets a
                        // later toggleRefresh(true) start a new timer.
                        if (paused) {
                            refreshing = false
                            return@postDelayed
                        }
                        sendRefreshRequest(refreshUrl.toString())
                    }, delayTime)
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so callers such as onResponse carry on.
            Logger.logException(e)
        }
        logRootFeed(logger.toString())
    }


    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private fun loadFromDisk() {
        logRootFeed("load from pubCache disk")
        // Set before the background work starts; updateFromResponse or onErrorResponse clears it
        // once a load settles.
        diskLoadPending = true
        val configProvider = ConfigProvider.getInstance(appContext)
        configProvider.runInBackground {
            // Null unless the cache was written for this same rootFeedUrl.
            val result = readCachedFeed(appContext,
                    this.rootFeedUrl, createRequest())

            if (result != null) {
                logRootFeed("load from pubCache disk success")
                try {
                    response = result.result as FeedResponse
                    // fromNetwork false makes updateFromResponse post the notification rather than
                    // run it inside this runInBackground block.
                    updateFromResponse(result, false)
                    // are we due for refresh?
                    refreshIfNeeded(true, false)
                } catch (e: Exception) {
                    Logger.logException(e)
                    // A cached file that fails to load or cast is wiped so it is not read again,
                    // then the network is tried.
                    clearCache(appContext)
                    logRootFeed("load from pubCache disk failed:" + e.message)
                    requestFeed(false)
                }
            } else {
                logRootFeed("load from pubCache disk failed")
                requestFeed(false)
            }
        }
    }

    private fun refreshIfNeeded(checkExpiry: Boolean, fromNetwork: Boolean) {
        // checkExpiry false skips the freshness test and always requests; fromNetwork chooses
        // between queueing now and posting.
        if (requestInFlight) return

        if (checkExpiry) {
            if (isRefreshDue()) {
                requestFeed(fromNetwork)
            } else {
                scheduleRefresh()
            }
        } else {
            requestFeed(fromNetwork)
        }
    }

    private fun notifyError(error: VolleyError) {
        if (listeners.isEmpty()) {
            return
        }

        // Make local copy of the list
        val tmpListeners = HashSet(listeners)
        // Listeners leave the set at once but are called later through ConfigProvider.post, so one
        // removed in between is still told.
        listeners.clear()

        val configProvider = ConfigProvider.getInstance(appContext)
        configProvider.post {
            // now loop on the copy
            for (listener in tmpListeners) {
                listener?.onError(error)
            }
        }
    }

    private fun updateFromResponse(result: Response<FeedResponse>, fromNetwork: Boolean) {
        // No cache metadata is applied unless a response is stored.
        if (this.response == null) return

        val cacheEntry = result.cacheEntry
        val serverDate = cacheEntry.serverDate
        val ttl = cacheEntry.ttl

        // expire four hours after the server date
        expiryTime = serverDate + EXPIRE_TIME
        // Example: serverDate 1,000,000 ms gives expiryTime 15,400,000 ms; with ttl 0 lastModified
        // is 1,000,000, with ttl 5,000 it is 5,000.
        this.lastModified = if (ttl > 0) ttl else serverDate
        diskLoadPending = false
        // Network results notify at once from the response callback; disk loads post the
        // notification.
        if (fromNetwork) notifyListeners() else {
            val configProvider = ConfigProvider.getInstance(appContext)
            configProvider.post { notifyListeners() }
        }
    }

    ///////////////////////////////// Overriding methods     ////////////////////////////
    override fun onResponse(result: Response<FeedResponse>, response: FeedResponse) {
        logRootFeed("OnResponse")
        // Stored first so updateFromResponse sees a non-null response.
        this.response = response

        requestInFlight = false
        refreshing = false

        // save data to disk
        if (result.isSuccess()) {
            // Only successful results overwrite the disk file and the URL key it is matched
            // against.
            writeCachedFeed(appContext, this.rootFeedUrl, result)
        }

        updateFromResponse(result, true)
        // The refresh timer runs again, for the server's next change.
        scheduleRefresh()
    }

    override fun onErrorResponse(error: VolleyError) {
        logRootFeed("load Error")
        requestInFlight = false
        diskLoadPending = false
        refreshing = false
        scheduleRefresh()
        // Errors reach listeners only while no feed has loaded; afterwards the feed in memory
        // stays in use and the poll keeps retrying.
        if (response == null)
            notifyError(error)
    }

    ///////////////////////////////////// Getters and Setters    ///////////////////////////////////////
    fun resolveUrl(subKey: Int): String? {
        // The first non-null value is kept and returned for every later call, whatever subKey is
        // passed.
        if (cachedUrl == null) {
            cachedUrl = CoreConfigProvider.getInstance(appContext).getConfigValue(appContext, subKey)
        }
        return cachedUrl
    }

    /**
     * Never null: before the first load it returns the shared emptyResponse.
     */
    val rootFeed: FeedResponse
        get() = response ?: emptyResponse

    ///////////////////////////////////// Public methods     ///////////////////////////////////////
    fun toggleRefresh(enabled: Boolean) {
        logRootFeed("toggleRefreshRootFeed:$enabled")
        if (enabled) {
            paused = false
            refreshing = false
            // Restarts polling after 50 ms instead of the full interval; clearing refreshing first
            // lets scheduleRefresh post even if a pause left it set.
            scheduleRefresh(50)
        } else {
            refreshing = false
            // A timer already posted is not cancelled; its callback sees paused and stops.
            paused = true
        }
    }

    /**
     * disableRefresh true makes refreshIfNeeded skip the expiry check and load from the network
     * right away; false reloads only when expired and otherwise schedules the poll.
     */
    fun addListener(listener: RootFeedListener?, disableRefresh: Boolean) {
        // With nothing in memory the listener waits for a load; a null listener still triggers the
        // disk read.
        if (response == null) {
            // no data in memory
            // add listener for data reception
            if (listener != null) listeners.add(listener)

            // start from disk if not previously started
            if (!diskLoadPending) {
                loadFromDisk()
            }
        } else {
            // already have a response ready in memory
            // notify user
            listener?.onSuccess(response!!)

            // are we due for refresh?
            refreshIfNeeded(!disableRefresh, true)
        }
    }

    fun removeListener(listener: RootFeedListener?) {
        listeners.remove(listener)
    }

    ///////////////////////////////// Response Listener    //////////////////////////////////////
    private class RootFeedRequest(url: String, listener: RootFeedManager, private val isPlayStore: Boolean, private val localeSupported: Boolean, clazz: Class<FeedResponse>) : JsonRequest<FeedResponse>(clazz, url, listener, listener) {

        /**
         * The Play Store resource flag and locale support are stamped onto each parsed model.
         */
        override fun createModel(): FeedResponse {
            val response = super.createModel()
            response.setAdFlags(isPlayStore, localeSupported)
            return response
        }
    }

    companion object {
        /**
         * 4 h = 14,400,000 ms, added to the server date to get expiryTime.
         */
        private const val EXPIRE_TIME = (4 * 60 * 60 * 1000).toLong()
        /**
         * 2 min = 120,000 ms between refresh-URL polls.
         */
        private const val STATE_REFRESH_INTERVAL = (2 * 60 * 1000).toLong()

        /**
         * Any exception while parsing returns 0, which handleRefreshResponse never treats as
         * newer.
         */
        private fun parseDateValue(value: String?): Long {
            try {
                return DateParser.parse("dd MMM yyyy HH:mm:ss", value)
            } catch (e: Exception) {
            }
            return 0
        }

        private fun readRootFeedUrl(context: Context): String {
            var storedUrl = AppPrefs.getPreferences(context).getString("rootFeedUrlKey", null)
            // A URL saved by saveRootFeedUrl takes priority over the bundled resource string.
            if (storedUrl == null) storedUrl = context.getString(R.string.rootFeedUrl)
            return storedUrl
        }

        private fun <T : JsonParsable> readCachedFeed(context: Context,
                                                      url: String?,
                                                      request: Request<T>): Response<T>? {
            val feedUrl = AppPrefs.getPreferences(context).getString("rootFeedPrefKey", "")
            // The file is used only when it was saved for the same URL, so a changed rootFeedUrl
            // ignores the old cache.
            if (feedUrl != null && feedUrl == url) {
                return FileStorage.read(context, "rootFeedSaveDataFileName", request)
            }
            return null
        }

        private fun <T : JsonParsable> writeCachedFeed(context: Context,
                                                       url: String?,
                                                       result: Response<T>) {
            // The URL is recorded next to the file so readCachedFeed can match it later.
            AppPrefs.getPreferences(context).edit().putString("rootFeedPrefKey", url).apply()
            FileStorage.write(context, "rootFeedSaveDataFileName", result)
        }

        private fun logRootFeed(message: String) {
            Logger.info("RootFeed", message)
        }

        @JvmStatic
        fun clearCache(context: Context) {
            AppPrefs.getPreferences(context).edit().remove("rootFeedPrefKey").apply()
            FileStorage.clear(context)
            // Resets the preference key, the stored file and ConfigProvider's cached feed
            // together.
            ConfigProvider.getInstance(context).setCachedFeed(null)
        }

        fun saveRootFeedUrl(context: Context, url: String) {
            // rootFeedUrl is read only in the constructor, so this applies to managers created
            // afterwards.
            AppPrefs.getPreferences(context).edit().putString("rootFeedUrlKey", url).apply()
        }
    }
}
