/*
 * Reads a year and url pair from a JSON object into two nullable strings, skipping every other
 * key. setYearUrl lets callers fill the same pair without JSON and returns the instance for
 * chaining.
 */
package com.ixvevel.np.data.model.parsing

import android.util.JsonReader
import android.util.JsonToken

import com.ixvevel.np.data.model.EmptyDataSetException
import com.ixvevel.np.data.model.JsonParsable

import java.io.IOException
import java.text.ParseException

import org.json.JSONException

class YearUrlModel : JsonParsable {
    var url: String? = null
        private set
    var year: String? = null
        private set

    @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
    override fun parse(reader: JsonReader): YearUrlModel {
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()

            // Null values are skipped before nextString, which would throw on them, so the field
            // stays as it was.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            when (key) {
                "year" -> {
                    // nextString also accepts a JSON number, so a numeric year is stored as its
                    // text.
                    year = reader.nextString()
                }

                "url" -> {
                    url = reader.nextString()
                }

                else -> reader.skipValue()
            }
        }

        reader.endObject()
        return this
    }

    /**
     * Either may be null, and both overwrite whatever parse set.
     */
    fun setYearUrl(year: String?, url: String?): YearUrlModel {
        this.year = year
        this.url = url
        return this
    }

}
