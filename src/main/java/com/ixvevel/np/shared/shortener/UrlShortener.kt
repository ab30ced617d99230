/*
 * Gets a short link for a share message and delivers it, or null, through a callback. A short URL
 * the message already has is reused. Otherwise the long URL is put into a configured endpoint
 * template and requested through a network queue. The endpoint is stored in preferences under
 * "urlShortener", read at construction and changed through setShortenerUrl.
 */
package com.ixvevel.np.shared.shortener

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.application.AppContexts
import com.ixvevel.np.core.network.BaseRequest
import com.ixvevel.np.core.network.RequestManagers
import com.ixvevel.np.data.model.shorturl.ShortUrlResponse
import com.ixvevel.np.networking.NetworkStatus
import com.ixvevel.np.networking.RequestQueue
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.shared.managers.AppComponent
import com.ixvevel.np.shared.prefs.AppPrefs
import com.ixvevel.np.shared.utils.ShareMessage

class UrlShortener(context: Context) : BaseRequest(context) {
    interface Callback {
        fun onResult(result: String?)
    }

    private var shortenerUrl: String? = null
    /**
     * The queue is looked up by this object's toString(); a null queue makes every new request
     * unavailable.
     */
    private val requestQueue: RequestQueue? = RequestManagers.getInstance(context).getRequestQueue(toString())

    init {
        shortenerUrl = AppPrefs.getPreferences(context).getString("urlShortener", null)
    }

    /**
     * An existing short URL is delivered at once, with no network request.
     */
    fun shortenContent(msg: ShareMessage.ShareBuilder, callback: Callback?) {
        val msgUrl = msg.shortUrl
        if (!msgUrl.isNullOrEmpty()) {
            deliverResult(msgUrl, callback)
        } else {
            requestShortUrl(msg.url, callback)
        }
    }

    private fun requestShortUrl(url: String?, callback: Callback?) {
        // A missing long URL, queue or endpoint, or no connection, gives the callback null
        // straight away.
        if (url.isNullOrEmpty() || isUnavailable) {
            deliverResult(null, callback)
            return
        }
        // The configured shortener URL carries a <url> placeholder for the long link, which goes
        // in encoded.
        val request = JsonRequest(
            ShortUrlResponse::class.java, shortenerUrl.toString().replace("<url>", Uri.encode(url)),
            { request: Response<ShortUrlResponse>?, response: ShortUrlResponse? -> onShortUrlResponse(this, callback, request, response!!) },
            { error: VolleyError? -> onShortUrlError(this, callback, error) }
        )
        // The result comes back later through onShortUrlResponse or onShortUrlError.
        requestQueue?.add(request)
    }

    private fun deliverResult(result: String?, callback: Callback?) {
        callback?.onResult(result)
    }

    /**
     * Rechecked on each call, so connectivity changes apply to the next request.
     */
    private val isUnavailable: Boolean
        get() = requestQueue == null || TextUtils.isEmpty(shortenerUrl) || !NetworkStatus.getInstance().isConnected()

    /**
     * Updates memory at once; the preference write is asynchronous and is read again by later
     * instances.
     */
    fun setShortenerUrl(url: String?) {
        shortenerUrl = url
        AppPrefs.getPreferences(getContext()).edit().putString("urlShortener", url).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): UrlShortener {
            return (AppContexts.from(context) as AppComponent).urlShortener()
        }

        private fun onShortUrlResponse(
            shortener: UrlShortener,
            callback: Callback?,
            request: Response<ShortUrlResponse>?,
            response: ShortUrlResponse
        ) {
            shortener.deliverResult(response.getShortUrl(), callback)
        }

        /**
         * The error is not passed on; any failure reaches the callback as null.
         */
        private fun onShortUrlError(shortener: UrlShortener, callback: Callback?, error: VolleyError?) {
            shortener.deliverResult(null, callback)
        }
    }
}
