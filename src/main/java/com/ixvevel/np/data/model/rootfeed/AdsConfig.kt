package com.ixvevel.np.data.model.rootfeed

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.ads.AdConfig
import com.ixvevel.np.data.model.feed.AdSlot

/** The root feed's "adsConfig": where lists place their ads, and the header ad's unit. */
class AdsConfig : JsonParsable {
    val notificationAdSlots = ArrayList<AdSlot>()
    /** The detail pager's inline ad, when the feed has one. */
    var inlineAd: AdConfig? = null
        private set
    /** Whether the notification center shows ads (and, with them, its share buttons). */
    var isNotificationAdsEnabled = false
        private set
    /** The unit id of a list's header ad. */
    var headerAdUnit: String? = null
        private set
    /** Whether lists request their ads before the ad rows are drawn. */
    var isAdPrefetchEnabled = false
        private set
    /** Seconds a sticky ad stays on screen; 0 turns sticky ads off. */
    var stickyAdDuration = 5
        private set
    /** Story rows between a list's list ads (its mrec row comes after at most this many). */
    private var adInterval = 0

    fun getAdInterval(): Int = adInterval

    override fun parse(reader: JsonReader): AdsConfig {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "notificationAdSlots") {
                reader.beginArray()
                while (reader.hasNext()) notificationAdSlots.add(AdSlot().parse(reader))
                reader.endArray()
            } else if (name == "notificationAdsEnabled") {
                isNotificationAdsEnabled = reader.nextBoolean()
            } else if (name == "adPrefetch") {
                isAdPrefetchEnabled = reader.nextBoolean()
            } else if (name == "stickyAdDuration") {
                stickyAdDuration = reader.nextInt()
            } else if (name == "inlineAd") {
                inlineAd = AdConfig().parse(reader)
            } else if (name == "adInterval") {
                adInterval = reader.nextInt()
            } else if (name == "headerAdUnit") {
                headerAdUnit = reader.nextString()
            } else reader.skipValue()
        }
        reader.endObject()
        return this
    }
}
