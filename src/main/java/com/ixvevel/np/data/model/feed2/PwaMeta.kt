/*
 * Reads page metadata from a pwa_meta object. Title, synopsis and mode come straight from the
 * JSON. image, url and statusText are derived after the object is closed, from values held in
 * locals. FeedPage uses title for pwaTitle and url when it builds its shareKey.
 */
package com.ixvevel.np.data.model.feed2

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ImageRequests
import app.util.url.ParseUtils
import com.ixvevel.np.android.volley.ImageData
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.master.MasterFeed

class PwaMeta(private val source: MasterFeed?) : JsonParsable {

    var statusText: String? = null
        private set
    var title: CharSequence? = null
        private set
    var synopsis: String? = null
        private set
    var image: ImageData? = null
        private set
    var mode: String? = null
        private set
    var url: String? = null
        private set

    override fun parse(reader: JsonReader): PwaMeta {
        var canonical: String? = null
        var redirectUrl: String? = null
        var ogImg: String? = null
        var liveStatus: String? = null
        var modifiedContent: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "ogtitle" -> title = reader.nextString()
                "syn" -> synopsis = reader.nextString()
                "ogimg" -> ogImg = reader.nextString()
                "m" -> mode = reader.nextString()
                "canonical" -> canonical = reader.nextString()
                "livestatus" -> liveStatus = reader.nextString()
                "redirectUrl" -> redirectUrl = reader.nextString()
                "modifiedcontent" -> modifiedContent = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The image request is built even when ogimg was absent, in which case null is passed
        // along with source.
        image = ImageRequests.photoRequestFromPath(source, ogImg)
        // url is whatever ParseUtils.resolveUrl returns for canonical and redirectUrl, either of
        // which may be null.
        url = ParseUtils.resolveUrl(canonical, redirectUrl)
        // livestatus and modifiedcontent are handed to ParseUtils.join with " - " as the
        // separator.
        statusText = ParseUtils.join(" - ", liveStatus, modifiedContent)
        postParse()
        return this
    }

    override fun postParse() {
        //Nothing
    }
}
