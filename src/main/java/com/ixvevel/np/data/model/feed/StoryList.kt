/*
 * Reads a story list object: flags, urls, three ad subsection titles and an array of StoryItem
 * entries, each built with its array position and the current source. After the object ends, the
 * subsection titles are combined into adInfo. An empty item list makes parse throw
 * EmptyDataSetException instead of returning. setSource must be called before parse for items to
 * receive a source, since each StoryItem captures it when it is created. getItem, isLast and
 * isEmpty then read the parsed list.
 */
package com.ixvevel.np.data.model.feed

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.EmptyDataSetException
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.mapping.credit.BylineInfo
import com.ixvevel.np.data.model.master.MasterFeed

class StoryList : JsonParsable {

    private var source: MasterFeed? = null
    val items = ArrayList<StoryItem>()
    var id: String? = null
        private set
    var audioDetails: String? = null
        private set
    var webUrl: String? = null
        private set
    var seoLocation: String? = null
        private set
    var autoNext = true
        private set
    var theme: String? = null
        private set
    var adsToBeShown = true
        private set
    var adInfo: AdInfo2? = null
        private set
    var adSection: String? = null
        private set
    var blacklist: String = "0"
        private set
    override fun parse(reader: JsonReader): StoryList {
        reader.beginObject()
        var subsec1: String? = null
        var subsec2: String? = null
        var subsec3: String? = null
        while (reader.hasNext()) {
            val name = reader.nextName()
            val token = reader.peek()
            if (token == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            // Only the exact string "true" turns adsToBeShown on, and only "1" turns autoNext on.
            // Any other string turns them off, while a missing key keeps both at true. The
            // "audetails" value is a nested object read through BylineInfo, and only its name is
            // kept.
            when (name) {
                "blacklist" -> blacklist = reader.nextString()

                "isAdsToBeShown" -> adsToBeShown = "true" == reader.nextString()

                "audetails" -> audioDetails =
                    BylineInfo().parse(reader).name

                "adsec" -> adSection = reader.nextString()

                "id" -> id = reader.nextString()

                "subsectitle1" -> subsec1 = reader.nextString()

                "subsectitle2" -> subsec2 = reader.nextString()

                "subsectitle3" -> subsec3 = reader.nextString()

                "autoNext" -> autoNext = "1" == reader.nextString()

                "seolocation" -> seoLocation = reader.nextString()

                "wu" -> webUrl = reader.nextString()

                "items" -> {
                    items.clear()
                    if (token == JsonToken.BEGIN_ARRAY) {
                        // The index counts from 0 and is passed to each StoryItem, whose parse
                        // treats index 0 differently for caption alignment.
                        var index = 0
                        reader.beginArray()
                        while (reader.hasNext()) {
                            val item = StoryItem(source, index).parse(reader)
                            items.add(item)
                            index++
                        }
                        reader.endArray()
                    } else {
                        reader.skipValue()
                    }
                }
                "theme" -> theme = reader.nextString()

                else -> reader.skipValue()
            }
        }
        reader.endObject()
        adInfo = ParseUtils.buildAdInfo(subsec1, subsec2, subsec3)
        // An object whose items array is missing, is not an array, or is empty fails here, after
        // the reader has already consumed the whole object.
        if (items.isEmpty()) {
            throw EmptyDataSetException("Story Items are empty")
        }
        return this
    }

    /**
     * Returns null for any index at or past the end; for example, index 3 on a three-item list
     * gives null.
     */
    fun getItem(index: Int): StoryItem? {
        return if (index >= items.size) {
            null
        } else {
            items[index]
        }
    }

    /**
     * On an empty list this compares against -1.
     */
    fun isLast(index: Int): Boolean {
        return index == items.size - 1
    }

    fun setSource(source: MasterFeed?) {
        this.source = source
    }

    val isEmpty: Boolean
        get() = items.isEmpty()

    val type: Int
        get() = 32
}
