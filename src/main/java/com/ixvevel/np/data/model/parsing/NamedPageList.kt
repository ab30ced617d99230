/*
 * Collects each object-valued field of a JSON object as a PageItem. Each item is tagged with its
 * field name through setStateKey, and entries keeps the object's field order.
 */
package com.ixvevel.np.data.model.parsing

import android.util.JsonReader
import android.util.JsonToken

import com.ixvevel.np.data.model.EmptyDataSetException
import com.ixvevel.np.data.model.JsonParsable

import java.io.IOException
import java.text.ParseException

import org.json.JSONException

class NamedPageList : JsonParsable {
    /**
     * Never cleared, so a second parse call on the same instance appends to the first call's
     * entries.
     */
    val entries = ArrayList<PageItem>()

    val firstEntry: PageItem?
        get() = if (entries.size>0) entries[0] else null

    @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
    override fun parse(reader: JsonReader): JsonParsable {
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()

            // Null, array and scalar values are skipped, so only object fields produce entries.
            when (reader.peek()) {
                JsonToken.NULL -> reader.skipValue()
                JsonToken.BEGIN_OBJECT -> {
                    val preview = PageItem().parse(reader);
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
