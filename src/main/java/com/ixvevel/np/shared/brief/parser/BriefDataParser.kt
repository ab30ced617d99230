/*
 * Reads one JSON object, skips null-valued and unknown fields, and parses the "data" object with
 * BriefData's own parse. It returns itself, so the caller reads the result through getBriefData
 * afterwards.
 */
package com.ixvevel.np.shared.brief.parser

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.EmptyDataSetException
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.briefs.BriefData
import org.json.JSONException
import java.io.IOException
import java.text.ParseException

class BriefDataParser : JsonParsable {
    private var briefData: BriefData? = null

    public fun getBriefData(): BriefData? {
        return this.briefData
    }

    @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
    override fun parse(reader: JsonReader): JsonParsable {
        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            // A null "data" value is skipped like any other null field, so briefData stays null,
            // just as it does when the field is absent.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            if ("data" == name) {
                this.briefData = BriefData().parse(reader)
                continue
            }
            reader.skipValue()
        }
        reader.endObject()
        return this
    }
}
