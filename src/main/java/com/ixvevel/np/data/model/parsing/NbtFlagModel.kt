/*
 * Reads a single flag from a JSON object: NBT becomes true only when its value reads as "1". Every
 * other key is skipped, including a lowercase "nbt".
 */
package com.ixvevel.np.data.model.parsing

import android.util.JsonReader
import android.util.JsonToken

import com.ixvevel.np.data.model.EmptyDataSetException
import com.ixvevel.np.data.model.JsonParsable

import java.io.IOException
import java.text.ParseException

import org.json.JSONException

class NbtFlagModel : JsonParsable {
    var nbt: Boolean = false
        private set

    @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
    override fun parse(reader: JsonReader): NbtFlagModel {
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()

            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            if (key == "NBT") {
                // nextString also returns a number's text, so the number 1 gives true, while
                // "1.0", "0" or the string "true" give false. A null NBT leaves the flag false.
                nbt = "1" == reader.nextString()
                continue
            }

            reader.skipValue()
        }

        reader.endObject()
        return this
    }

}
