/*
 * Parses a compact score card for two teams from a tinyscore object. Names, logos and the SEO team
 * name are read as plain strings. Score and overs values go through readValue, which also accepts
 * an array of strings. Keys holding JSON null are skipped and leave their fields unchanged.
 */
package com.ixvevel.np.data.model.feed2

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.nplogger.Logger

class TinyScore : JsonParsable {
    var teamA: String? = null
        private set
    var teamB: String? = null
        private set
    var teamAScore: String? = null
        private set
    var teamBScore: String? = null
        private set
    var teamAOvers: String? = null
        private set
    var teamBOvers: String? = null
        private set
    var teamALogo: String? = null
        private set
    var teamBLogo: String? = null
        private set
    var seoTeamName: String? = null
        private set

    override fun parse(reader: JsonReader): TinyScore {

        reader.beginObject()

        while (reader.hasNext()) {
            val name = reader.nextName()
            // The peeked token is kept and passed to readValue, so it can tell an array from a
            // single value without peeking again.
            val peek = reader.peek()
            if (peek == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "teama" -> teamA = reader.nextString()
                "teamb" -> teamB = reader.nextString()
                "teamalogo" -> teamALogo = reader.nextString()
                "teamblogo" -> teamBLogo = reader.nextString()
                "teamascore" -> teamAScore = readValue(peek, reader)
                "teambscore" -> teamBScore = readValue(peek, reader)
                "teamaovers" -> teamAOvers = readValue(peek, reader)
                "teambovers" -> teamBOvers = readValue(peek, reader)
                "seoteamname" -> seoTeamName = reader.nextString()
                else -> reader.skipValue()
            }
        }

        reader.endObject()
        postParse()
        return this
    }

    // Reads a string, or concatenates the strings of an array
    private fun readValue(peek: JsonToken, reader: JsonReader): String? {
        try {
            // Array parts are joined with no separator, so ["a", "b"] gives "ab" and an empty
            // array gives "".
            return if (peek == JsonToken.BEGIN_ARRAY) {
                var readVal = ""
                reader.beginArray()
                while (reader.hasNext()) {
                    readVal += reader.nextString()
                }
                reader.endArray()
                readVal
            } else {
                reader.nextString()
            }
        } catch (e: Exception) {
            Logger.logException(e)
            return null
        }
    }

    override fun postParse() {
        //Nothing
    }
}
