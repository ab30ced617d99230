package com.ixvevel.np.shared.request

import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.VolleyRequest
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.rootfeed.MasterFeed
import com.ixvevel.np.data.model.section.Section

class ModelRequest(
    private val requestConfig: MasterFeed?,
    val contentInfo: Section?,
    url: String?,
    successListener: VolleyRequest.Listener<FeedResponse>?,
    errorListener: VolleyRequest.ErrorListener?
) : JsonRequest<FeedResponse>(FeedResponse::class.java, url, successListener, errorListener) {

    /**
     * Every response built here carries this request's MasterFeed and is marked as not the first
     * page.
     */
    override fun createResponse(): FeedResponse {
        val response = super.createResponse()
        response.setRequestContext(requestConfig)
        response.setFirstPage(false)
        return response
    }
}
