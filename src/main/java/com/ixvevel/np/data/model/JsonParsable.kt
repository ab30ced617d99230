package com.ixvevel.np.data.model

import android.util.JsonReader
import org.json.JSONException
import java.io.IOException
import java.text.ParseException

/**
 * A model read from a JSON stream. parse consumes exactly one JSON value and returns the model.
 */
interface JsonParsable {
    @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
    fun parse(reader: JsonReader): JsonParsable?

    fun postParse() {}

    fun finishParsing() {}
}
