/*
 * Reads the "tl" and "dl" string keys of one JSON object into tagline and deepLink. It skips null
 * values and any other key, and returns the same instance.
 */
package com.ixvevel.np.data.model.poll

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable

class CategoryLink : JsonParsable {
    var tagline: String? = null
    var deepLink: String? = null

    override fun parse(reader: JsonReader): CategoryLink {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when {
                "tl" == name -> tagline = reader.nextString()
                "dl" == name -> deepLink = reader.nextString()
                else -> reader.skipValue()
            }

        }
        reader.endObject()
        return this
    }
}
