/*
 * Reads one channel object from a streaming JSON reader, keeping its display name and its web url
 * (key "wu"), and skips unknown keys.
 */
package com.ixvevel.np.data.model.livetv

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable

/** One live TV channel. */
class LiveTvItem : JsonParsable {
    var webUrl: String? = null
    var name: String? = null
        private set

    override fun parse(reader: JsonReader): LiveTvItem {
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            // A JSON null is consumed here so that nextString is only called on a real value; the
            // field keeps null.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (key) {
                "name" -> name = reader.nextString()
                "wu" -> webUrl = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
