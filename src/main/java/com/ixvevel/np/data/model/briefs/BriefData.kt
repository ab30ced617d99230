package com.ixvevel.np.data.model.briefs

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable

/** The "data" block of a brief response. */
class BriefData : JsonParsable {
    override fun parse(reader: JsonReader): BriefData {
        reader.skipValue()
        return this
    }
}
