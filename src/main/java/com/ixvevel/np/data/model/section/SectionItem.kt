/*
 * Reads one JSON object with a news type, icon url, deep link and headline into a SectionType
 * subclass, skipping null values and unknown keys. The fields can only be written by parse.
 */
package com.ixvevel.np.data.model.section

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.section.base.SectionType

class SectionItem : SectionType(), JsonParsable {


    var newsType: String? = null
        private set
    var iconUrl: String? = null
        private set
    var deepLink: String? = null
        private set
    var headline: String? = null
        private set

    /**
     * Returns this every time despite the nullable return type, after consuming exactly one
     * object.
     */
    override fun parse(reader: JsonReader): SectionItem? {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "newsType" -> newsType = reader.nextString()
                "dl" -> deepLink = reader.nextString()
                "hl" -> headline = reader.nextString()
                "iconUrl" -> iconUrl = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
