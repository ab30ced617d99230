/*
 * Reads an election block into text fields and a list of ElectionResult entries. As the array is
 * read, each result's seatCount is added into resultCount. parse clears results before reading
 * anything, so parsing the same instance again replaces the list rather than appending to it.
 */
package com.ixvevel.np.data.model.section

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.election.result.ElectionResult
import com.ixvevel.np.data.model.section.base.SectionType

class ElectionSection : SectionType(), JsonParsable {

    var header: String? = null
        private set
    var status: String? = null
        private set
    var majoritySeat: String? = null
        private set
    var majorityText: String? = null
        private set
    var totalSeats: String? = null
        private set
    /**
     * Sum of seatCount over all results; for example, results with 12 and 7 seats give 19. It is
     * set only when "rslt" is present.
     */
    var resultCount: Int = 0
        private set
    var liveText: String? = null
        private set
    var webUrl: String? = null
        private set
    var deepLink: String? = null
        private set

    val results = ArrayList<ElectionResult>()

    override fun parse(reader: JsonReader): ElectionSection {
        results.clear()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            // Majority and seat totals are kept as the strings the feed sends and are not
            // converted to numbers.
            when (name) {
                "header" -> header = reader.nextString()
                "status" -> status = reader.nextString()
                "dl" -> deepLink = reader.nextString()
                "wu" -> webUrl = reader.nextString()
                "majority_seat" -> majoritySeat = reader.nextString()
                "majority_text" -> majorityText = reader.nextString()
                "ttl_seats" -> totalSeats = reader.nextString()
                "liveText" -> liveText = reader.nextString()
                "rslt" -> {
                    var count = 0
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val result = ElectionResult().parse(reader)
                        count += result.seatCount
                        results.add(result)
                    }
                    resultCount = count
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }

}
