/*
 * Base for section models. It holds a label, description, sort order and kind, and maps kind
 * strings to SectionKind values.
 */
package com.ixvevel.np.data.model.section.base

import android.text.TextUtils
import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable

open class SectionType : JsonParsable {

    companion object {
        /**
         * A null or empty string gives SectionKind.AD, and so does any unknown string; for
         * example, "video" gives AD.
         */
        @JvmStatic
        fun parse(value: String?): SectionKind {
            if (TextUtils.isEmpty(value))
                return SectionKind.AD
            return when (value) {
                "ad" -> SectionKind.AD
                "news" -> SectionKind.News
                "cricket" -> SectionKind.Cricket
                "election" -> SectionKind.Election

                else -> SectionKind.AD
            }
        }

    }

    var label: String? = null
    var description: String? = null

    var sortOrder: Int = 0
    open var type: SectionKind? = null

    /**
     * Returns this without reading, so a subclass that does not override it leaves the reader
     * where it was.
     */
    override fun parse(reader: JsonReader): SectionType? {
        return this
    }

}
