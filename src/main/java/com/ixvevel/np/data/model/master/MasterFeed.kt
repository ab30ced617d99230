package com.ixvevel.np.data.model.master

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable

/**
 * The URL templates of the root feed. A template holds placeholders such as <photoid>, <msid>,
 * <width> and <height> that callers fill.
 */
class MasterFeed : JsonParsable {
    var thumbnailTemplate: String? = null
    var photoTemplate: String? = null
    var detailUrl: String? = null
    var pollUrl: String? = null
    var refreshUrl: String? = null
    var shortenerUrl: String? = null
    /** The search url; {q} stands for the query. */
    var searchUrl: String? = null
    /** The live blog's update count, by <msid>. */
    var liveBlogCountUrl: String? = null
    var sectionUrl: String? = null
    var domain: String? = null
    var commentsUrl: String? = null
    var commentCountUrl: String? = null
    var relatedFeedUrl: String? = null
    /** The breaking news shown over the news lists. */
    var breakingNewsUrl: String? = null
    /** The settings of a photo-story section's image slider. */
    var sliderConfig: String? = null

    override fun parse(reader: JsonReader): MasterFeed {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "thumbnailTemplate" -> thumbnailTemplate = reader.nextString()
                "photoTemplate" -> photoTemplate = reader.nextString()
                "detailUrl" -> detailUrl = reader.nextString()
                "pollUrl" -> pollUrl = reader.nextString()
                "refreshUrl" -> refreshUrl = reader.nextString()
                "shortenerUrl" -> shortenerUrl = reader.nextString()
                "searchUrl" -> searchUrl = reader.nextString()
                "liveBlogCountUrl" -> liveBlogCountUrl = reader.nextString()
                "sectionUrl" -> sectionUrl = reader.nextString()
                "domain" -> domain = reader.nextString()
                "commentsUrl" -> commentsUrl = reader.nextString()
                "commentCountUrl" -> commentCountUrl = reader.nextString()
                "relatedFeedUrl" -> relatedFeedUrl = reader.nextString()
                "breakingNewsUrl" -> breakingNewsUrl = reader.nextString()
                "sliderConfig" -> sliderConfig = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
