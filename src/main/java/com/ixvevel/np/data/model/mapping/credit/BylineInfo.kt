/*
 * Reads a credit JSON object into a display name and a multi-line byline. parse keeps agency and
 * cd as strings and hands the primary and secondary objects to the private CreditEntry parser.
 * Only after the object is closed do the companion helpers derive name and byline from those
 * entries, so the keys may arrive in any order.
 */
package com.ixvevel.np.data.model.mapping.credit

import android.text.TextUtils
import android.util.JsonReader
import android.util.JsonToken

import com.ixvevel.np.data.model.EmptyDataSetException
import com.ixvevel.np.data.model.JsonParsable

import java.io.IOException
import java.text.ParseException

import org.json.JSONException

import app.util.url.ParseUtils

class BylineInfo : JsonParsable {
    var name: String? = null
        private set
    var byline: String? = null
        private set

    var agency: String? = null
        private set
    var cdCode: String? = null
        private set


    @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
    override fun parse(reader: JsonReader): BylineInfo {
        // Held only as locals: the entries feed name and byline and are not kept on the object.
        var primary: CreditEntry? = null
        var secondary: CreditEntry? = null

        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()

            // A JSON null is consumed and ignored because nextString would throw on it, so the
            // matching property keeps its prior value.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            when (key) {
                "agency" -> {
                    agency = reader.nextString()
                }

                "primary" -> {
                    primary = CreditEntry().parse(reader);
                }

                "secondary" -> {
                    secondary = CreditEntry().parse(reader);
                }

                "cd" -> {
                    cdCode = reader.nextString()
                }

                else -> reader.skipValue()
            }
        }

        reader.endObject()

        // Runs after endObject so that a "cd" appearing after "primary" is still seen. A repeated
        // key has already overwritten its earlier value by this point.
        name = pickName(cdCode, primary, secondary)
        byline = buildByline(agency, primary, secondary)

        return this
    }

    private class CreditEntry : JsonParsable {
        var name: String? = null
            private set

        private var displayText: String? = null

        val formatted: String?
            get() = displayText

        @Throws(IOException::class, ParseException::class, JSONException::class, EmptyDataSetException::class)
        override fun parse(reader: JsonReader): CreditEntry {
            var label: String? = null

            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()

                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                    continue
                }

                when (key) {
                    "name" -> {
                        name = reader.nextString();
                    }

                    "label" -> {
                        label = reader.nextString();
                    }

                    else -> reader.skipValue()
                }
            }
            reader.endObject()

            // Built after the loop, so label and name can come in either order; they are joined
            // with " : " as the separator.
            displayText = ParseUtils.join(" : ", label, name)
            return this
        }


    }

    companion object {
        // Joins the credit lines with " | " and puts the agency on a new line.
        private fun buildByline(
            agency: String?,
            vararg sections: CreditEntry?
        ): String {
            var byLine: String? = ""
            if (!sections.isNullOrEmpty()) {
                for (entry in sections) {
                    // Null entries (a missing primary or secondary) and entries with empty text
                    // are skipped, so no blank segment is joined into the byline.
                    if (entry == null) continue;
                    val appendValue = entry.formatted;
                    if (TextUtils.isEmpty(appendValue)) continue;
                    byLine = ParseUtils.join(" | ", byLine, appendValue)
                }
            }
            return ParseUtils.join("\n", byLine, agency)
        }

        // First non-empty credit name, else the cd value.
        private fun pickName(cdCode: String?, vararg sections: CreditEntry?): String? {
            if (!sections.isNullOrEmpty()) {
                for (entry in sections) {
                    // Primary is tried before secondary because parse passes them in that order.
                    // For example, an empty primary name and a secondary name "B" yield "B"; cd is
                    // used only when neither entry has a name, and it may itself be null.
                    if (entry == null) continue;
                    val appendValue = entry.name;
                    if (TextUtils.isEmpty(appendValue)) continue;
                    return appendValue;
                }
            }
            return cdCode
        }
    }
}
