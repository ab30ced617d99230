package com.ixvevel.np.shared.utils

import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.data.model.comments.CommentList
import com.ixvevel.np.data.model.feed.FeedResponse

/** Makes the requests of the detail pages. */
object RequestFactory {
    /** A section feed: its stories. */
    @JvmStatic
    fun createFeedRequest(url: String?, listener: Response.Listener<in FeedResponse>, errorListener: Response.ErrorListener): Request<*> =
        JsonRequest(FeedResponse::class.java, url, listener, errorListener)

    /** An article's comment count. */
    @JvmStatic
    fun createRequest(url: String?, listener: Response.Listener<in CommentList>, errorListener: Response.ErrorListener): Request<*> =
        JsonRequest(CommentList::class.java, url, listener, errorListener)
}
