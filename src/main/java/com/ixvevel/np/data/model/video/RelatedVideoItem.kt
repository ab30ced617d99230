/*
 * Reads one related video from a JSON object with the platform's streaming JsonReader, keeping the
 * id, headline and duration and skipping every other key. It then builds the item's link from the
 * master feed and the id. The type it reports is 4, and id mirrors uid.
 */
package com.ixvevel.np.data.model.video

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder

/** A video related to an article; it opens as a video page of the detail pager. */
class RelatedVideoItem(private val master: MasterFeed?) : JsonParsable, CategoryHolder, VideoItem {
    override var uid: String? = null
    override var title: CharSequence? = null
    override var link: String? = null
    override val type: Int get() = 4
    override val isVideo: Boolean get() = true
    override var duration: String? = null
    override val id: String? get() = uid

    override fun parse(reader: JsonReader): RelatedVideoItem {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // A JSON null is consumed here, because nextString would throw on it. The field then
            // keeps its previous value.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "id" -> uid = reader.nextString()
                "hl" -> title = reader.nextString()
                "du" -> duration = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The link is built only after the whole object is read, so it uses the uid whatever order
        // the keys arrived in.
        link = ParseUtils.buildItemLink(master, uid, null)
        return this
    }
}
