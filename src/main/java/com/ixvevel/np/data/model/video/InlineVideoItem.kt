/*
 * Reads one inline video object into this item and returns it, so GroupResponse can add the result
 * directly. The item also serves as a CategoryHolder row, leaving every other holder property at
 * its interface default.
 */
package com.ixvevel.np.data.model.video

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.poll.CategoryHolder

/** A video of a section's video list that plays in the list's own player: its id, headline and stream url. */
class InlineVideoItem : JsonParsable, CategoryHolder {
    override var uid: String? = null
    override var title: CharSequence? = null
    /**
     * The row type is fixed at 4 for every instance, whatever the feed sends.
     */
    override val type: Int get() = 4
    var videoUrl: String? = null

    override fun parse(reader: JsonReader): InlineVideoItem {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "id" -> uid = reader.nextString()
                "hl" -> title = reader.nextString()
                "vu" -> videoUrl = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
