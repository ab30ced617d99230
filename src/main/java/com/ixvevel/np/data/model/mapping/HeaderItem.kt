package com.ixvevel.np.data.model.mapping

import android.util.JsonReader
import com.ixvevel.np.data.model.ListResponse
import com.ixvevel.np.data.model.news.TopStory

/** A section's own list: its stories and the top story that heads them ("topStory"). */
class HeaderItem : ListResponse() {
    var topStory: TopStory? = null

    override fun parseField(name: String, reader: JsonReader): Boolean {
        if (name != "topStory") return false
        topStory = TopStory().parse(reader)
        return true
    }
}
