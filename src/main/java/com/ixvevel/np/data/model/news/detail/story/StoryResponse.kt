package com.ixvevel.np.data.model.news.detail.story

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.feed.StoryItem
import com.ixvevel.np.data.model.feed.StoryList

/** A feed of stories to read on from an article: its stories and the list they belong to. */
class StoryResponse : JsonParsable {
    private val list = StoryList()

    fun getStoryItems(): List<StoryItem> = list.items

    fun getStoryInfo(): StoryList = list

    override fun parse(reader: JsonReader): StoryResponse {
        list.parse(reader)
        return this
    }
}
