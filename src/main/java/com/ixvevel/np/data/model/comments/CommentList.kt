/*
 * Reads an article's comments object into a count and a list of Comment values. The list gets one
 * entry per element of "comments", each read by readComment. The count and the list come from
 * separate keys, and whichever of the two the object lists last decides count.
 */
package com.ixvevel.np.data.model.comments

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable

/** The comments of an article: {"count": n, "comments": [{"name", "text", "time"}]}. */
class CommentList : JsonParsable {

    class Comment(val name: String?, val text: String?, val time: String?)

    val comments = ArrayList<Comment>()

    /** The number of comments; the count feed sends only this. */
    var count: Int = 0
        private set

    override fun parse(reader: JsonReader): CommentList {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "count" -> count = reader.nextInt()
                "comments" -> {
                    reader.beginArray()
                    while (reader.hasNext()) comments.add(readComment(reader))
                    reader.endArray()
                    // This overwrites any earlier "count", and a later "count" overwrites this in
                    // turn. For {"comments":[a,b],"count":7} count ends at 7, while
                    // {"count":7,"comments":[a,b]} gives 2.
                    count = comments.size
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }

    private fun readComment(reader: JsonReader): Comment {
        var name: String? = null
        var text: String? = null
        var time: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            // A null field is consumed and left null in the Comment.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (key) {
                "name" -> name = reader.nextString()
                "text" -> text = reader.nextString()
                "time" -> time = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return Comment(name, text, time)
    }
}
