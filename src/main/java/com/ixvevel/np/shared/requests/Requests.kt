package com.ixvevel.np.shared.requests

import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.data.model.ListResponse
import com.ixvevel.np.data.model.apps.AppsResponse
import com.ixvevel.np.data.model.mapping.HeaderItem
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.photos.TopStoriesResponse
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.data.model.text.TextSectionResponse
import com.ixvevel.np.data.model.video.GroupResponse

// The feed requests of a section list's widgets: each reads one section's feed into its widget's
// model, whose stories take their links from the master feed. The section tells the answer's widget.

private fun <T : ListResponse> T.withFeed(feed: MasterFeed?): T = also { it.requestContext = feed }

/** A section's story list (its own first page, or a section widget's stories). */
class SectionRequest(url: String?, private val feed: MasterFeed?, val section: Section?, listener: Response.Listener<in HeaderItem>?, errorListener: Response.ErrorListener?) :
    JsonRequest<HeaderItem>(HeaderItem::class.java, url, listener, errorListener) {
    override fun createModel(): HeaderItem = super.createModel().withFeed(feed)
}

/** A tab widget's stories. */
class PhotoRequest(url: String?, private val feed: MasterFeed?, val section: Section?, listener: Response.Listener<in TopStoriesResponse>?, errorListener: Response.ErrorListener?) :
    JsonRequest<TopStoriesResponse>(TopStoriesResponse::class.java, url, listener, errorListener) {
    override fun createModel(): TopStoriesResponse = super.createModel().withFeed(feed)
}

/** A carousel widget's stories. */
class LegacyRequest(private val feed: MasterFeed?, val section: Section?, url: String?, listener: Response.Listener<in TextSectionResponse>?, errorListener: Response.ErrorListener?) :
    JsonRequest<TextSectionResponse>(TextSectionResponse::class.java, url, listener, errorListener) {
    override fun createModel(): TextSectionResponse = super.createModel().withFeed(feed)
}

/** A video widget's videos, whose thumbnails are imageRatio as high as wide. */
class StoryRequest(private val feed: MasterFeed?, val section: Section?, url: String?, val imageRatio: Float, listener: Response.Listener<in GroupResponse>?, errorListener: Response.ErrorListener?) :
    JsonRequest<GroupResponse>(GroupResponse::class.java, url, listener, errorListener) {
    /** Whether the answer may be kept for later: the app's queue keeps no answers, so either way none is. */
    fun setCacheEnabled(enabled: Boolean): StoryRequest = this

    override fun createModel(): GroupResponse = super.createModel().withFeed(feed)
}

/** An apps widget's apps, from its section's feed. */
class WebRequest(val section: Section?, listener: Response.Listener<in AppsResponse>?, errorListener: Response.ErrorListener?) :
    JsonRequest<AppsResponse>(AppsResponse::class.java, section?.feedUrl, listener, errorListener)
