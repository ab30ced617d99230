package com.ixvevel.np.data.model.badge

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable

/**
 * The "ibeat" block of a list response. Nothing in it is read, so it is skipped whole.
 */
class ContentBadge : JsonParsable {
    override fun parse(reader: JsonReader): ContentBadge {
        reader.skipValue()
        return this
    }
}
