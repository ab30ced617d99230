/*
 * Turns one feed entry's JSON object into a FeedItem. parse reads the known keys into fields or
 * locals, then works out an ItemType from the type code and any embed markup, and derives the
 * share link and the display time. Keys whose value is JSON null are skipped, so their fields keep
 * earlier values. Poll, Facebook and Instagram entries get an Embed object, while tweets only
 * yield twitterId. postParse runs last and cleans title and summary, so callers see cleaned text
 * once parse returns.
 */
package com.ixvevel.np.data.model.feed2

import android.text.TextUtils
import android.util.JsonReader
import android.util.JsonToken
import app.util.core.common.html.HtmlUtils
import app.util.core.common.url.IFrameHandler
import app.util.url.ImageRequests
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.mapping.credit.embed.Embed
import com.ixvevel.np.data.model.mapping.credit.embed.FacebookEmbed
import com.ixvevel.np.data.model.mapping.credit.embed.InstagramEmbed
import com.ixvevel.np.data.model.master.MasterFeed
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * source is passed unchanged to ParseUtils.buildPollInfo and ImageRequests.buildPhotoPath; it is
 * nullable and is not checked here.
 */
class FeedItem(private val source: MasterFeed?) : JsonParsable {

    private var itemId: String? = null
    var title: CharSequence? = null
        private set
    var subtitle: CharSequence? = null
        private set
    var summary: CharSequence? = null
        private set

    var overrideLink: String? = null
        private set
    var overs: String? = null
        private set
    var score: String? = null
        private set
    var flag: String? = null
        private set
    var shareLink: String? = null
        private set

    var detail: String? = null
        private set
    var youtubeDetail: String? = null
        private set

    var timestamp: String? = null
        private set

    var author: String? = null
        private set

    /**
     * Defaults to TEXT, which stays for any entry that matches no case below; the setter is public
     * so FeedPage can mark placeholder items as AD.
     */
    var itemType: ItemType = ItemType.TEXT

    var twitterId: String? = null
        private set

    var keyEvent = false
        private set

    var embed: Embed? = null
        private set

    override fun parse(reader: JsonReader): FeedItem {

        reader.beginObject()

        // Starts as "t" so an entry with no type key falls to the else branch, where only quote
        // and cricket subtypes change the type.
        var type: String? = "t"
        var embedXml: String? = null

        var subtype: String? = null
        var atType: String? = null

        var youtubeUrl = false

        var detailMsg: String? = null
        var date: String? = null

        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            // keyevent counts only the exact string "1" as true, and yt only "true". Values needed
            // for classification are held in locals, because they are only used after the whole
            // object has been read.
            when (name) {
                "title" -> title = reader.nextString()
                "subtitle" -> subtitle = reader.nextString()
                "smalldesc" -> summary = reader.nextString()
                "msid" -> itemId = reader.nextString()
                "overridelink" -> overrideLink = reader.nextString()
                "Overs" -> overs = reader.nextString()
                "Score" -> score = reader.nextString()
                "detailmsg" -> detailMsg = reader.nextString()
                "keyevent" -> keyEvent = "1" == reader.nextString()
                "type" -> type = reader.nextString()
                "embedXML" -> embedXml = reader.nextString()
                "yt" -> {
                    youtubeUrl = "true" == reader.nextString()
                }
                "unix_date" -> date = reader.nextString()
                "Flag" -> flag = reader.nextString()
                "author" -> author = reader.nextString()
                "subtype" -> subtype = reader.nextString()
                "@type" -> atType = reader.nextString()
                else -> reader.skipValue()
            }
        }

        reader.endObject()

        // Classification runs after endObject, so key order in the JSON does not matter; for
        // example, yt may come after type.
        when (type) {
            "v" -> {
                // detailmsg is kept only for video entries and is split by the yt flag: with yt
                // "true" it goes to youtubeDetail, otherwise to detail. Other types drop it.
                itemType = if (youtubeUrl) ItemType.YOUTUBE else ItemType.VIDEO
                if (youtubeUrl) {
                    youtubeDetail = detailMsg
                } else {
                    detail = detailMsg
                }
            }
            "p" -> {
                itemType = ItemType.POLLS
                embed = ParseUtils.buildPollInfo(source, itemId)
            }
            "m" -> {
                itemType = ItemType.IMAGE
            }
            "em" -> {
                // Markers are tested in the order twitter, Facebook, Instagram, and the first
                // match wins. An empty embedXML, or one with none of these markers, leaves
                // itemType as TEXT.
                if (!TextUtils.isEmpty(embedXml)) {
                    val embed = embedXml.toString()
                    if (embed.contains("<div data-type=\"twitter\"")) {
                        itemType = ItemType.TWITTER
                        twitterId = parseTwitterId(embed)
                    } else if (embed.contains("<div data-title=\"Facebook\"")) {
                        itemType = ItemType.FACEBOOK
                        this.embed = parseFacebook(embed)
                    } else if (embed.contains("<div data-title=\"Instagram\"")) {
                        itemType = ItemType.INSTAGRAM
                        this.embed = parseInstagram(embed)
                    }
                }
            }
            else -> {
                // subtype "quotes" takes precedence over @type, so an entry that has both becomes
                // QUOTE.
                if ("quotes" == subtype) {
                    itemType = ItemType.QUOTE
                } else if ("overend" == atType) {
                    itemType = ItemType.CRICKET_OVER_END
                } else if ("cm" == atType) {
                    itemType = ItemType.CRICKET_BALL_BY_BALL
                }
            }
        }

        // Computed for every item whatever its type, from source and msid; itemId is null when
        // msid was absent or null.
        shareLink = ImageRequests.buildPhotoPath(source, itemId)

        // unix_date is parsed as a long that Calendar treats as milliseconds; timestamp stays
        // unset when the key is missing or empty.
        if (!TextUtils.isEmpty(date)) {
            val dateLong = ParseUtils.parseLong(date)
            timestamp = formatTime(dateLong)
        }

        postParse()

        return this
    }

    private fun formatTime(dateLong: Long): String {
        // The pattern gives a 12-hour clock with an AM/PM marker, then the abbreviated month, day
        // and four-digit year, in English whatever the device locale. Calendar.getInstance uses
        // the default time zone.
        val fmt = SimpleDateFormat("hh:mm a, MMM dd yyyy", Locale.ENGLISH)
        val cal = Calendar.getInstance()
        cal.timeInMillis = dateLong
        return fmt.format(cal.time)
    }

    private fun parseInstagram(embedXml: String): InstagramEmbed {
        // Keeps only the markup from the first "<blockquote" through the end of the first closing
        // blockquote tag, dropping any wrapper markup before the script is added.
        val begin = embedXml.indexOf("<blockquote")
        val end = embedXml.indexOf("</blockquote>") + "</blockquote>".length
        val html = embedXml.substring(begin, end)
        val embedHtml = ParseUtils.addScriptToInstagram(html)
        val embed = InstagramEmbed()
        embed.setHtml(embedHtml)
        return embed
    }

    private fun parseTwitterId(embedXml: String): String {
        return HtmlUtils.getAttributeByKey(embedXml, "data-id")
    }

    private fun parseFacebook(embedXml: String): FacebookEmbed {
        // Slices the same way as parseInstagram, but on the first iframe element.
        val beg = embedXml.indexOf("<iframe")
        val end = embedXml.indexOf("</iframe>") + "</iframe>".length
        val html = embedXml.substring(beg, end)
        val iFrameHandler = IFrameHandler()
        val chunk: String = iFrameHandler.modifyIFrameSize(html, 50)
        val embedHtml: String = ParseUtils.addScriptToFacebook(chunk)
        val facebook = FacebookEmbed()
        facebook.setHtml(embedHtml)
        // The height is read from the same handler instance that resized the markup, after
        // modifyIFrameSize has run.
        facebook.setHeight(iFrameHandler.frameHeight)
        return facebook
    }

    override fun postParse() {
        // Only title and summary go through cleanText; subtitle is left as read.
        title = ParseUtils.cleanText(title)
        summary = ParseUtils.cleanText(summary)
    }
}
