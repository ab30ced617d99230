/*
 * Parses a live-blog summary object into a title, a dateline and container details. parse reads
 * lbcontainer into LiveBlogContainer and the first lbcontent entry into LiveBlogHeader, then
 * copies their values into its own fields once the object is closed. FeedPage also uses
 * LiveBlogContainer on its own to get the entry count. Keys with JSON null values are skipped
 * throughout.
 */
package com.ixvevel.np.data.model.feed2

import android.text.TextUtils
import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.JsonParsable

class LiveBlogSection : JsonParsable {

    /**
     * Reads only title, updateDate and shortDateTime from one content entry; the two dates are
     * combined into dateline once the object is closed.
     */
    class LiveBlogHeader : JsonParsable {
        var title: String? = null
            private set
        var dateline: String? = null
            private set

        override fun parse(reader: JsonReader): LiveBlogHeader {
            reader.beginObject()
            // These start as empty strings rather than null so buildDateline can take non-null
            // parameters; a missing key just leaves its part out.
            var updateDate = ""
            var shortDateTime = ""
            while (reader.hasNext()) {
                val name = reader.nextName()
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                    continue
                }
                when (name) {
                    "title" -> title = reader.nextString()
                    "updateDate" -> updateDate = reader.nextString()
                    "shortDateTime" -> shortDateTime = reader.nextString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            dateline = buildDateline(updateDate, shortDateTime)
            postParse()
            return this
        }

        // Date part of updateDate (before any "T"), followed by " | shortDateTime" when present
        private fun buildDateline(updateDate: String, shortDateTime: String): String {
            val sb = StringBuilder("")
            if (!TextUtils.isEmpty(updateDate)) {
                // substringBefore returns the whole string when it contains no "T".
                sb.append(updateDate.substringBefore("T"))
            }
            // The separator is added even when updateDate was empty: updateDate "" with
            // shortDateTime "s" gives " | s", and both empty give "".
            if (!TextUtils.isEmpty(shortDateTime)) {
                sb.append(" | ")
                sb.append(shortDateTime)
            }
            return sb.toString()
        }

        override fun postParse() {
            //Nothing
        }
    }

    class LiveBlogContainer : JsonParsable {
        var containerId: String? = null
            private set
        var webUrl: String? = null
            private set
        var count: Int = 0
            private set
        /**
         * Always true, so LiveBlogSection.active becomes true whenever an lbcontainer object is
         * present.
         */
        val enabled = true

        override fun parse(reader: JsonReader): LiveBlogContainer {
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                    continue
                }
                when (name) {
                    "containerId" -> containerId = reader.nextString()
                    "wu" -> webUrl = reader.nextString()
                    "lbcount" -> count = ParseUtils.parseInt(reader.nextString())
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            postParse()
            return this
        }

        override fun postParse() {
            //Nothing
        }
    }

    var title: CharSequence? = null
        private set
    var dateline: String? = null
        private set

    var containerId: String? = null
        private set
    private var webUrl: String? = null
    /**
     * Stays false when the object has no lbcontainer.
     */
    var active: Boolean = false
        private set

    override fun parse(reader: JsonReader): LiveBlogSection {

        var container: LiveBlogContainer?
        var header: LiveBlogHeader?

        reader.beginObject()

        container = null
        header = null

        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "lbcontainer" -> container = LiveBlogContainer().parse(reader)
                "lbcontent" -> {
                    // Only the first entry is used as the header
                    reader.beginArray()
                    // Every element after the first is skipped, so the reader is in the right
                    // place for the next key.
                    while (reader.hasNext()) {
                        if (header == null) {
                            header = LiveBlogHeader().parse(reader)
                        } else {
                            reader.skipValue()
                        }
                    }
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }

        reader.endObject()

        // Values are copied only from parts that were present, so a missing lbcontainer or
        // lbcontent leaves the matching fields at their earlier values.
        if (container != null) {
            applyContainer(container)
        }
        if (header != null) {
            applyHeader(header)
        }

        postParse()

        return this
    }

    private fun applyContainer(container: LiveBlogContainer) {
        containerId = container.containerId
        webUrl = container.webUrl
        active = container.enabled
    }

    private fun applyHeader(header: LiveBlogHeader) {
        title = header.title
        dateline = header.dateline
    }

    override fun postParse() {
        // title is cleaned here, after applyHeader has copied it from the header.
        title = ParseUtils.cleanText(title)
    }
}
