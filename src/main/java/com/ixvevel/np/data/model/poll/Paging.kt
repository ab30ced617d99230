/*
 * Reads paging numbers from one JSON object. Each value arrives as a string and is converted with
 * ParseUtils.parseInt, and a key that is missing or null leaves its field at 0.
 */
package com.ixvevel.np.data.model.poll

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.JsonParsable

class Paging : JsonParsable {
    var totalPages: Int = 0
        private set
    var currentPage: Int = 0
        private set
    var itemCount: Int = 0
        private set
    var perPage: Int = 0
        private set

    /**
     * Keys map as follows: cp to currentPage, pp to perPage, tp to totalPages and cnt to
     * itemCount.
     */
    override fun parse(reader: JsonReader): Paging {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when {
                "cp" == name -> currentPage =
                    ParseUtils.parseInt(reader.nextString())

                "pp" == name -> perPage =
                    ParseUtils.parseInt(reader.nextString())

                "tp" == name -> {
                    val value = reader.nextString()
                    // A "NaN" total is set to 0 directly instead of being passed to parseInt.
                    totalPages = if ("NaN" == value)
                        0
                    else
                        ParseUtils.parseInt(value)
                }

                "cnt" == name -> itemCount = ParseUtils.parseInt(reader.nextString())

                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }

}
