package com.ixvevel.np.data.model.sections

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.section.Section

/** A section's subsections ("sections"), shown as widgets and as chips. */
class SectionCache : JsonParsable {
    val sections = ArrayList<Section>()

    fun isValid(): Boolean = sections.isNotEmpty()

    /** The chips: the subsections that are shown. */
    fun getChips(): List<Section> = sections.filter { it.isEnabled }

    override fun parse(reader: JsonReader): SectionCache {
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.nextName() == "sections") {
                reader.beginArray()
                while (reader.hasNext()) sections.add(Section().parse(reader))
                reader.endArray()
            } else reader.skipValue()
        }
        reader.endObject()
        return this
    }
}
