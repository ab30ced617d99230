/*
 * Runs a JSON request for a feed page and, after parsing, tags the FeedResponse with the given
 * MasterFeed and marks it as not a first page; contentInfo is kept for whoever handles the result.
 */
package com.ixvevel.np.shared.request

import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.section.Section

class ModelRequest(
    private val masterFeed: MasterFeed?,
    val contentInfo: Section?,
    url: String?,
    successListener: Response.Listener<FeedResponse>?,
    errorListener: Response.ErrorListener?
) : JsonRequest<FeedResponse>(FeedResponse::class.java, url, successListener, errorListener) {

    /**
     * The parent builds the model first, and both fields are set on it afterwards.
     */
    override fun createModel(): FeedResponse {
        val response = super.createModel()
        response.requestContext = masterFeed
        response.firstPage = false
        return response
    }
}
