/*
 * Parses a live-blog feed page. The top-level object yields page metadata (PwaMeta), ad
 * configuration, a list of FeedItem entries, an optional score card and a live-blog entry count.
 * setSourceInfo has to come before parse, because the stored MasterFeed is handed to every PwaMeta
 * and FeedItem created while reading. After the object is read, count and shareKey are derived and
 * AD placeholder items are woven into items. parse clears both item lists first, so the same page
 * object can be parsed again.
 */
package com.ixvevel.np.data.model.feed2

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.SeoUrlUtils
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.ads.AdInfo
import com.ixvevel.np.data.model.ads.AdType
import com.ixvevel.np.data.model.master.MasterFeed

class FeedPage : JsonParsable {

    var pwaMeta: PwaMeta? = null
        private set
    /**
     * Overwritten only when lbcontainer reports a count above 0; otherwise it keeps its previous
     * value, which is 0 on a new page.
     */
    var count: Int = 0
        private set
    val pwaTitle: String?
        get() {
            return pwaMeta?.title?.toString()
        }

    var shareKey: String? = null
        private set

    /**
     * Holds every parsed entry in JSON order, key events included, plus the AD placeholders
     * inserted after parsing.
     */
    val items = ArrayList<FeedItem>()

    /**
     * Holds at most five key-event entries, in reverse JSON order because each one is added at
     * index 0.
     */
    val pinnedItems = ArrayList<FeedItem>()

    /**
     * Stays 5 when app_ads has no adInterval.
     */
    private var adInterval = 5

    val adConfig = AdInfo()

    private var source: MasterFeed? = null
    private var sourceId: String? = null

    var tinyScore: TinyScore? = null
        private set

    fun setSourceInfo(source: MasterFeed?, sectionKey: String?) {
        this.source = source
        this.sourceId = sectionKey
    }

    override fun parse(reader: JsonReader): FeedPage {
        pinnedItems.clear()
        items.clear()
        reader.beginObject()
        var seoLocation: String? = null
        var id: String? = null
        var lbContainer: LiveBlogSection.LiveBlogContainer? = null
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "pwa_meta" -> pwaMeta = PwaMeta(source).parse(reader)
                "app_ads" -> readAdConfig(reader)
                "seolocation" -> seoLocation = reader.nextString()
                "id" -> id = reader.nextString()
                "lbcontainer" ->lbContainer = LiveBlogSection.LiveBlogContainer().parse(reader)
                "lbcontent" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val item = FeedItem(source).parse(reader)
                        // Key events past the first five still go into items but not into
                        // pinnedItems. For example, key events k1 to k6 give pinnedItems k5, k4,
                        // k3, k2, k1.
                        if (item.keyEvent) {
                            if (pinnedItems.size < 5) {
                                pinnedItems.add(0, item)
                            }
                        }
                        items.add(item)
                    }
                    reader.endArray()
                }
                "tinyscore" -> {
                    tinyScore = TinyScore().parse(reader)
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // For example, lbcount "0" or an absent lbcontainer leaves count as it was.
        count = if (lbContainer != null && lbContainer.count > 0) {
            lbContainer.count
        } else {
            count
        }

        shareKey = SeoUrlUtils.seoPathForType(11, seoLocation, id, pwaMeta?.url)

        // Runs after the whole object is read, so an app_ads object that follows lbcontent still
        // sets the interval used here.
        fillAdSlots(adInterval)

        return this
    }

    /**
     * Ad codes and types are collected first and written to slots 1 to 3 only after the loop. A
     * slot whose keys are absent is still set, with type 0 and a null code.
     */
    private fun readAdConfig(reader: JsonReader) {
        reader.beginObject()

        var primaryCode: String? = null
        var primaryType = 0
        var secondAdCode: String? = null
        var secondaryType = 0
        var thirdAdCode: String? = null
        var tertiaryType = 0

        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "adInterval" -> adInterval = reader.nextInt()
                "adcode" -> primaryCode = reader.nextString()
                "primaryAdType" -> primaryType = AdType.parseType(
                    reader.nextString()
                )
                "secondaryAdCode" -> secondAdCode = reader.nextString()
                "secondaryAdType" -> secondaryType = AdType.parseType(
                    reader.nextString()
                )
                "tertiaryAdCode" -> thirdAdCode = reader.nextString()
                "tertiaryAdType" -> tertiaryType = AdType.parseType(
                    reader.nextString()
                )
                else -> reader.skipValue()
            }
        }

        adConfig.setAdSlot(1, primaryType, primaryCode)
        adConfig.setAdSlot(2, secondaryType, secondAdCode)
        adConfig.setAdSlot(3, tertiaryType, thirdAdCode)

        reader.endObject()
    }

    // Inserts an ad placeholder before every adInterval items
    private fun fillAdSlots(adInterval: Int) {
        // itemCount is taken before any insertion, but each index points into the growing list,
        // hence a step of adInterval + 1. For example, 10 items with interval 5 give step 6 and
        // ads at 0 and 6: ad, 5 items, ad, 5 items. An empty list still gets one ad at index 0.
        val itemCount = items.size
        val step = adInterval + 1
        for (i in 0..itemCount step step) {
            val item = FeedItem(source)
            item.itemType = ItemType.AD
            items.add(i, item)
        }
    }
}
