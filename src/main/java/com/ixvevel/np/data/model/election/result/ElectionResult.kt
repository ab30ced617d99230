/*
 * Reads one result object and keeps only its seat count.
 */
package com.ixvevel.np.data.model.election.result

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.JsonParsable

/** One party's line of an election result. */
class ElectionResult : JsonParsable {
    var seatCount: Int = 0
        private set

    override fun parse(reader: JsonReader): ElectionResult {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // Seats arrive as a string and go through ParseUtils.parseInt. A null value or any
            // other key is skipped, so seatCount stays 0 when "seats" is missing or null.
            if (reader.peek() != JsonToken.NULL && name == "seats") {
                seatCount = ParseUtils.parseInt(reader.nextString())
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
