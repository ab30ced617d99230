package com.ixvevel.np.data.model.detail

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.poll.StoryCard
import com.ixvevel.np.data.model.video.RelatedVideoItem

/**
 * One article of a detail feed: headline, byline and its story as content blocks (a paragraph, a
 * bulleted "ul", numbered "ol" or lettered "ola" list, or an "img" photo by its photo id), with its
 * related articles and videos.
 */
class DetailItem(private val master: MasterFeed?) : JsonParsable, StoryCard {

    /** One block of the story; a paragraph has one text, a list one text per entry. */
    class ContentBlock(val type: String, val texts: List<String>)

    var uid: String = ""
        private set
    override var title: CharSequence? = null
        private set
    var type: Int = 5
        private set
    var byline: String? = null
        private set
    override var dateLine: String? = null
        private set
    var webUrl: String? = null
        private set
    override var domain: String? = null
        private set
    val blocks = ArrayList<ContentBlock>()
    val relatedArticles = ArrayList<CategoryHolder>()
    val relatedVideos = ArrayList<RelatedVideoItem>()

    override val uID: String get() = uid
    override val webURL: String? get() = webUrl

    /** The number of story blocks, which the read progress counts through. */
    val contentCount: Int
        get() = blocks.size

    /** The text read aloud: the headline, then the text of every block. */
    override val speechText: String
        get() = (listOf(title?.toString() ?: "") + blocks.filter { it.type != "img" }.flatMap { it.texts }).joinToString("\n")

    override fun parse(reader: JsonReader): DetailItem {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "id" -> uid = reader.nextString()
                "hl" -> title = reader.nextString()
                "tn" -> type = com.ixvevel.np.data.model.mapping.ItemTypeMapper.typeIdOf(reader.nextString())
                "ag" -> byline = reader.nextString()
                "dl" -> dateLine = reader.nextString()
                "wu" -> webUrl = reader.nextString()
                "dm" -> domain = reader.nextString()
                "story" -> {
                    reader.beginArray()
                    while (reader.hasNext()) blocks.add(readBlock(reader))
                    reader.endArray()
                }
                "related" -> {
                    reader.beginArray()
                    while (reader.hasNext()) relatedArticles.add(StoryItem2(master).parse(reader))
                    reader.endArray()
                }
                "relatedVideos" -> {
                    reader.beginArray()
                    while (reader.hasNext()) relatedVideos.add(RelatedVideoItem(master).parse(reader))
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        title = ParseUtils.prepareTitle(title)
        return this
    }

    private fun readBlock(reader: JsonReader): ContentBlock {
        var block = ContentBlock("p", emptyList())
        reader.beginObject()
        while (reader.hasNext()) {
            val type = reader.nextName()
            block = if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                val texts = ArrayList<String>()
                reader.beginArray()
                while (reader.hasNext()) texts.add(reader.nextString())
                reader.endArray()
                ContentBlock(type, texts)
            } else ContentBlock(type, listOf(reader.nextString()))
        }
        reader.endObject()
        return block
    }
}
