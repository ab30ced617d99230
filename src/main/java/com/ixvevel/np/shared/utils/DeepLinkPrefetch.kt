package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.toolbox.StringRequest
import com.ixvevel.np.core.network.RequestManagers

/** Fetches pages ahead of a tap, under the caller's tag, and keeps each on disk under its url. */
class DeepLinkPrefetch private constructor(private val context: Context) {
    /** refresh asks past any copy on the way; highPriority sends it at normal rather than low priority. */
    fun prefetch(url: String?, tag: String?, refresh: Boolean, highPriority: Boolean) {
        if (url.isNullOrEmpty()) return
        val request = StringRequest(Request.Method.GET, url,
            { response, _ -> FileStorage.write(context, "prefetch-" + url.hashCode(), response) }, Response.ErrorListener { })
        request.setPriority(if (highPriority) Request.Priority.NORMAL else Request.Priority.LOW)
        if (refresh) request.setMode(1)
        request.setTag(tag)
        RequestManagers.getInstance(context).getRequestQueue(tag).add(request)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): DeepLinkPrefetch = DeepLinkPrefetch(context!!.applicationContext)
    }
}
