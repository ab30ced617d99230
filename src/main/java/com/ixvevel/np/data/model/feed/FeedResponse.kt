/*
 * Parses a feed page into a list of StoryItem2, paging data and a ContentBadge, and exposes them
 * through ItemsModel. requestContext and firstPage must be set before parse. Each story is built
 * with requestContext and kept only if ParseUtils.shouldAddItem accepts it for firstPage.
 * currentPage and totalPages are read through paging, and pagination is always null.
 */
package com.ixvevel.np.data.model.feed

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.ItemsModel
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.badge.ContentBadge
import com.ixvevel.np.data.model.mapping.Pagination
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.Paging

class FeedResponse : JsonParsable,ItemsModel {

    var requestContext: MasterFeed? = null

    /**
     * Gives 0 both when pg is absent and when it is a JSON null, since both leave paging null.
     */
    override val currentPage: Int
        get() = paging?.currentPage ?: 0

    override val items: ArrayList<StoryItem2> =  ArrayList()

    override val totalPages: Int
        get() = paging?.totalPages ?: 0
    override val pagination: Pagination? = null


    override var ibeat: ContentBadge?=null
     var firstPage: Boolean = false

    private var paging: Paging? = null

    /**
     * Returns the same list instance as items, not a copy.
     */
    fun getItemList(): ArrayList<StoryItem2> {
        return items
    }

    override fun parse(reader: JsonReader): JsonParsable {

        var name: String
        var token: JsonToken
        reader.beginObject()
        while (reader.hasNext()) {
            name = reader.nextName()
            token = reader.peek()
            if (token == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            when (name) {

                "ibeat" -> {
                    ibeat = ContentBadge().parse(reader)
                }
                "pg" -> {
                    paging = Paging().parse(reader)
                }
                "items" -> {
                    // Cleared before the type check, so an items value that is not an array still
                    // empties the list.
                    items.clear()
                    if (token == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            StoryItem2(requestContext).parse(reader).apply {
                                // Each story is fully parsed before it is filtered, so a rejected
                                // element still consumes its tokens and the reader stays in step.
                                if (ParseUtils.shouldAddItem(this, firstPage))
                                    items.add(this)
                            }


                        }
                        reader.endArray()
                    } else
                        reader.skipValue()
                }
                else -> reader.skipValue()
            }
        }

        reader.endObject()

        return this
    }
}
