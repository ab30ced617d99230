/*
 * Reads the live TV section's JSON object in one pass with a streaming reader. It keeps the
 * headline string and hands each entry of the "channels" array to a new LiveTvItem, which consumes
 * that entry's whole object.
 */
package com.ixvevel.np.data.model.livetv

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable

/** The live TV section's feed: its headline and its channels. */
class LiveTvFeed : JsonParsable {
    var headline: String = ""
        private set
    val channels = ArrayList<LiveTvItem>()

    override fun parse(reader: JsonReader): LiveTvFeed {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "headline" -> headline = reader.nextString()
                "channels" -> {
                    reader.beginArray()
                    // Each element is parsed into its own LiveTvItem and appended, so the list
                    // keeps the feed's channel order.
                    while (reader.hasNext()) channels.add(LiveTvItem().parse(reader))
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
