package com.ixvevel.np.data.model.config

import android.util.JsonReader
import android.util.JsonToken
import com.ixvevel.np.data.model.JsonParsable

/**
 * How often web-story interstitials may show: in one of every sessionInterval app sessions, at
 * most dailyCap a day and sessionCap a session, on every requestGap-th story, with skipCount
 * stories left out after each shown ad.
 */
class AdConfig : JsonParsable {
    private var adUnitId: String? = null
    private var sessionInterval = 1
    private var dailyCap = 0
    private var sessionCap = 0
    private var requestGap = 1
    private var skipCount = 0

    override fun parse(reader: JsonReader): AdConfig {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "adUnitId" -> adUnitId = reader.nextString()
                "sessionInterval" -> sessionInterval = reader.nextInt()
                "dailyCap" -> dailyCap = reader.nextInt()
                "sessionCap" -> sessionCap = reader.nextInt()
                "requestGap" -> requestGap = reader.nextInt()
                "skipCount" -> skipCount = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }

    fun adUnitId(): String? = adUnitId

    fun getSkipCount(): Int = skipCount

    /** sessionCount counts app sessions from the last one that showed ads (0), or -1 before any. */
    fun isSessionEligible(sessionCount: Int): Boolean = sessionCount >= 0 && sessionCount % sessionInterval.coerceAtLeast(1) == 0

    fun isDailyLimitOk(dailyCount: Int, requestCount: Int): Boolean = dailyCount < dailyCap && requestCount < sessionCap

    fun isRequestEligible(sessionRequestCount: Int): Boolean = sessionRequestCount >= requestGap
}
