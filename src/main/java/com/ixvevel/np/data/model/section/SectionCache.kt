package com.ixvevel.np.data.model.section

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.mapping.SectionTypeMapper

/** Sections by their key, in feed order: the root feed's sections, or a section's subsections. */
class SectionCache() : JsonParsable {
    val sections = LinkedHashMap<String, Section>()

    constructor(list: List<Section>) : this() {
        list.forEach { add(it) }
    }

    private fun add(section: Section) {
        sections[section.key ?: section.name ?: ""] = section
    }

    /** Reads {"sections": [...]}. */
    override fun parse(reader: JsonReader): SectionCache {
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.nextName() == "sections" && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray()
                while (reader.hasNext()) add(Section().parse(reader))
                reader.endArray()
            } else reader.skipValue()
        }
        reader.endObject()
        return this
    }

    companion object {
        /**
         * Returns [known, visible]: a section is known when its type is one the app has a screen for
         * (or includeUnknown), and visible when it is known and not hidden (or includeHidden).
         */
        @JvmStatic
        fun visibilityOf(section: Section, includeUnknown: Boolean, includeHidden: Boolean): BooleanArray {
            val known = includeUnknown || section.type != 0
            return booleanArrayOf(known, known && (includeHidden || !section.isHidden))
        }
    }
}
