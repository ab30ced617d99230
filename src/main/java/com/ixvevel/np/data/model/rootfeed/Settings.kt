package com.ixvevel.np.data.model.rootfeed

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable

/** The root feed's "settings": timings the screens follow, and whether sections show ads. */
class Settings : JsonParsable {
    /** Seconds between two checks for new live-blog updates. */
    var liveBlogRefreshInterval: Int = 10
        private set
    var adSettings: AdSettings? = null
        private set

    class AdSettings(val isEnabled: Boolean)

    override fun parse(reader: JsonReader): Settings {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "liveBlogRefreshInterval" -> liveBlogRefreshInterval = reader.nextInt()
                "adsEnabled" -> adSettings = AdSettings(reader.nextString() == "true")
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }
}
