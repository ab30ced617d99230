/*
 * Reads one JSON object into a list of sections and an optional popular url, then offers a
 * filtered view of those sections. parse skips null values and unknown keys, and hands each array
 * element to Section's own parse. visibleSections asks SectionCache about each section and copies
 * the ones that pass into a new list, so the stored list is never changed by filtering.
 */
package com.ixvevel.np.data.model.feed

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.data.model.section.SectionCache

class PopularSections : JsonParsable {
    val sections = ArrayList<Section>()
    var popularUrl: String? = null
        private set

    override fun parse(reader: JsonReader): PopularSections {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            val token = reader.peek()
            if (token == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when {
                "popularUrl".equals(name) -> popularUrl = reader.nextString()
                "sections" == name -> {
                    // Clearing first means a repeated "sections" key keeps only the last array. A
                    // value that is not an array leaves the list empty.
                    sections.clear()
                    if (token == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            sections.add(Section().parse(reader))
                        }
                        reader.endArray()
                    } else {
                        reader.skipValue()
                    }

                }
                else -> reader.skipValue()
            }

        }
        reader.endObject()
        return this
    }

    val isEmpty: Boolean
        get() = sections.size == 0
    val visibleSections: ArrayList<Section>
        get() {
            val sections = ArrayList<Section>()
            for (section in this.sections) {
                // Only the element at index 1 of the returned flags decides whether the section is
                // included.
                if (SectionCache.visibilityOf(section, false, false)[1]) {
                    sections.add(section)
                }
            }
            return sections
        }

}
