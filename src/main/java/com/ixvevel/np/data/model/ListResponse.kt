package com.ixvevel.np.data.model

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.badge.ContentBadge
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.mapping.Pagination
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder

/**
 * The feed of one list widget: {"items": [...]} with the stories (or other entries, see parseItem)
 * of one section. Its stories are also the ones worth fetching ahead.
 */
abstract class ListResponse : JsonParsable, ItemsModel {
    /** Set before parsing: the stories take their links from it. */
    var requestContext: MasterFeed? = null
    override val items = ArrayList<CategoryHolder>()
    override val pagination: Pagination? = null
    override var ibeat: ContentBadge? = null
    override val currentPage: Int get() = 1
    override val totalPages: Int get() = 1

    open fun getPrefetchItems(): List<CategoryHolder> = items

    protected open fun parseItem(reader: JsonReader): CategoryHolder = StoryItem2(requestContext).parse(reader)

    /** Reads a field other than "items"; false skips it. */
    protected open fun parseField(name: String, reader: JsonReader): Boolean = false

    override fun parse(reader: JsonReader): ListResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) reader.skipValue()
            else if (name == "items" && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray()
                while (reader.hasNext()) items.add(parseItem(reader))
                reader.endArray()
            } else if (!parseField(name, reader)) reader.skipValue()
        }
        reader.endObject()
        return this
    }
}
