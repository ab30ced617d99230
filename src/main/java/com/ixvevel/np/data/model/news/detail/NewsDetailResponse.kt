package com.ixvevel.np.data.model.news.detail

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.detail.DetailItem
import com.ixvevel.np.data.model.master.MasterFeed

/** A detail feed: {"newsdetailitem": {...}}. The master feed fills the related items' links. */
open class NewsDetailResponse(private val master: MasterFeed?, private val key: String = "newsdetailitem") : JsonParsable {
    private var item: DetailItem? = null

    /**
     * Throws when called before parse, because item is set only by a successful parse.
     */
    fun getNewsdetailitem(): DetailItem = item!!

    override fun parse(reader: JsonReader): NewsDetailResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            // Only the value under the configured key is parsed, as a DetailItem built with the
            // master feed. Every other key is skipped.
            if (reader.nextName() == key) item = DetailItem(master).parse(reader) else reader.skipValue()
        }
        reader.endObject()
        // Checked after the whole object is read. A feed without the key, e.g. {"other": 1}, fails
        // here instead of leaving item null.
        if (item == null) throw java.io.IOException("No $key")
        return this
    }
}
