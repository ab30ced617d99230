/*
 * Same walk as NamedPageList, but it builds SectionItem entries. Every object-valued field is
 * parsed, tagged with its key through setStateKey and appended in field order, while null, array
 * and scalar values are skipped.
 */
package com.ixvevel.np.data.model.parsing

import android.util.JsonReader
import android.util.JsonToken

import com.ixvevel.np.data.model.EmptyDataSetException
import com.ixvevel.np.data.model.JsonParsable

import java.io.IOException
import java.text.ParseException

import org.json.JSONException

class NamedSectionList : JsonParsable {
    /**
     * Not reset by parse, so parsing twice into one instance accumulates entries.
     */
    val entries = ArrayList<SectionItem>()

    @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
    override fun parse(reader: JsonReader): JsonParsable {
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()

            when (reader.peek()) {
                JsonToken.NULL -> reader.skipValue()
                JsonToken.BEGIN_OBJECT -> {
                    val preview = SectionItem().parse(reader);
                    preview.setStateKey(key)
                    entries.add(preview)
                }

                else -> reader.skipValue()
            }
        }

        reader.endObject()
        return this
    }
}
