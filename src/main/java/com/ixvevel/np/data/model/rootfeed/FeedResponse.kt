package com.ixvevel.np.data.model.rootfeed

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.config.AdConfig
import com.ixvevel.np.data.model.feed.MasterFeedConfig
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.data.model.section.SectionCache

/**
 * The root feed: the master feed's url templates and settings, and the app's sections.
 */
class FeedResponse : JsonParsable {
    var masterFeed: MasterFeed? = null
        private set
    val sections = ArrayList<Section>()
    var settings = Settings()
        private set
    var translations = Translations()
        private set
    var adsConfig = AdsConfig()
        private set
    /** The pacing of web-story interstitials ("webStoryAds"). */
    var webStoryAdConfig: AdConfig? = null
        private set
    private var config = MasterFeedConfig()

    /** The root feed's settings ("config"). */
    fun getConfig(): MasterFeedConfig = config

    /** Ads are shown only in a Play Store build on a supported locale. */
    var adsEnabled: Boolean = true
        private set

    /** The feed's own section settings: key names the locale's set of sections. */
    var sectionInfo = SectionInfo(null)
        private set

    /** The sections by key, for screens that look sections up. */
    val sectionCache: SectionCache get() = SectionCache(sections)

    class SectionInfo(val key: String?)

    fun setAdFlags(isPlayStore: Boolean, localeSupported: Boolean) {
        adsEnabled = isPlayStore && localeSupported
    }

    override fun parse(reader: JsonReader): FeedResponse {
        sections.clear()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "master" -> masterFeed = MasterFeed().parse(reader)
                "settings" -> settings = Settings().parse(reader)
                "translations" -> translations = Translations().parse(reader)
                "adsConfig" -> adsConfig = AdsConfig().parse(reader)
                "webStoryAds" -> webStoryAdConfig = AdConfig().parse(reader)
                "config" -> config = MasterFeedConfig().also { it.parse(reader) }
                "sections" -> {
                    reader.beginArray()
                    while (reader.hasNext()) sections.add(Section().parse(reader))
                    reader.endArray()
                }
                "sectionInfo" -> sectionInfo = SectionInfo(readObject(reader)["key"])
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }

    /** The string values of a flat object. */
    private fun readObject(reader: JsonReader): Map<String, String> {
        val values = HashMap<String, String>()
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            if (reader.peek() == JsonToken.STRING) values[key] = reader.nextString() else reader.skipValue()
        }
        reader.endObject()
        return values
    }
}
