/*
 * Builds one story card from a JSON object by mapping short keys to display fields, then derives a
 * few more once the object is fully read. parse keeps some raw values in locals. After endObject
 * it picks the date line, sets caption alignment by the item's position, marks the item as type 2
 * when a photo url is present, and builds the content path from the image id, size and the
 * MasterFeed given to the constructor. Most StoryCard members return fixed null, zero or true
 * values.
 */
package com.ixvevel.np.data.model.feed

import android.text.TextUtils
import android.util.JsonReader
import android.util.JsonToken
import app.util.core.common.html.HtmlUtils
import app.util.url.ImageRequests
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.mapping.credit.AuthorItem
import com.ixvevel.np.data.model.mapping.credit.LinkItem
import com.ixvevel.np.data.model.mapping.credit.TagItem
import com.ixvevel.np.data.model.badge.ContentBadge
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryLink
import com.ixvevel.np.data.model.poll.StoryCard

class StoryItem(private val source: MasterFeed?, val index: Int) : JsonParsable, StoryCard {

    companion object {
        /**
         * Turns the two long placement phrases into "top" or "bottom". Any other text, including
         * null, gives null, which parse later replaces with "bottom" for every item after the
         * first.
         */
        private fun mapAlign(text: String?): String? {
            return if (text == "on-the-image-at-the-top") "top"
            else if (text == "on-the-image-at-the-bottom") "bottom"
            else null
        }
    }

    override var uID: String? = null
        private set
    override var title: CharSequence? = null
        private set
    var summary: CharSequence? = null
        private set
    override var agency: String? = null
        private set
    override var dateLine: String? = null
        private set
    override var webURL: String? = null
        private set
    override var seoLocation: String? = null
        private set
    // 1 by default, 2 when the item carries a "pu" url
    var type: Int = 1
        private set
    override var content: String? = null
        private set
    var animation: String? = null
        private set
    var captionAlign: String? = null
        private set
    var photoUrl: String? = null
        private set
    /**
     * Display duration. It changes only when "du" holds a string that parseIntOrNull accepts;
     * otherwise the earlier value stays.
     */
    var duration = 5
        private set

    override fun parse(reader: JsonReader): StoryItem {
        reader.beginObject()
        var lu: String? = null
        var dl: String? = null
        var imageId: String? = null
        var size: String? = null
        while (reader.hasNext()) {
            val name = reader.nextName()
            // Null values are skipped, so they never overwrite a field or a default such as
            // duration.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            // Both "syn" and "cap" write summary, so whichever key comes later in the object wins.
            // The "iSrc" value is stored with a "Source: " prefix.
            when (name) {
                "lu" -> lu = reader.nextString()
                "wu" -> webURL = reader.nextString()
                "id" -> uID = reader.nextString()
                "imageid" -> imageId = reader.nextString()
                "pu" -> photoUrl = reader.nextString()
                "dl" -> dl = reader.nextString()
                "imgsize" -> size = reader.nextString()
                "syn" -> summary = HtmlUtils.normalizeText(reader.nextString())
                "hl" -> title = HtmlUtils.normalizeText(reader.nextString())
                "cap" -> summary = HtmlUtils.normalizeText(reader.nextString())
                "animation" -> animation = reader.nextString()
                "iSrc" -> agency = "Source: " + reader.nextString()
                "cap_align" -> captionAlign =
                    mapAlign(reader.nextString())
                "seolocation" -> seoLocation = reader.nextString()
                "du" -> duration =
                    ParseUtils.parseIntOrNull(reader.nextString()) ?: duration
                else ->
                    reader.skipValue()
            }

        }
        reader.endObject()
        // The date line is chosen from lu and dl only after the whole object has been read,
        // because the keys can arrive in any order.
        dateLine = ParseUtils.firstNonEmpty(lu, dl)
        // The first item never gets a caption alignment. Later items fall back to "bottom" when
        // none was mapped; for example, index 2 with cap_align "middle" ends up with "bottom".
        if (index == 0) {
            captionAlign = null
        } else {
            if (captionAlign == null) {
                captionAlign = "bottom"
            }
        }

        // Any non-empty "pu" value sets type 2, which isVideo reports as true.
        if (!TextUtils.isEmpty(photoUrl))
            type = 2

        // The image id is taken from imageid and id, in that order, combined with imgsize, then
        // turned into a path against source. Because source is fixed at construction, it has to be
        // known before parse runs.
        var imgId = ParseUtils.firstNonEmpty(imageId, uID)
        imgId = ImageRequests.appendImageSize(imgId, size)
        content = ImageRequests.buildPhotoPath(source, imgId)
        return this
    }

    override val categoryLink: CategoryLink?
        get() = null
    override val children: List<*>?
        get() = null
    override val subtitle: String?
        get() = null
    override val secondaryTitle: String?
        get() = null
    override val slotCount: Int
        get() = 0
    override val tags: List<TagItem>?
        get() = null
    override val links: List<LinkItem>?
        get() = null
    override val shareUrl: String?
        get() = null
    override val sourceName: String?
        get() = null
    override val adInfo: AdInfo2?
        get() = null
    override val domain: String?
        get() = null
    override val category: String?
        get() = null
    override val sectionName: String?
        get() = null
    override val authors: List<AuthorItem>?
        get() = null
    override val language: String?
        get() = null
    override val isShareable: Boolean
        get() = true
    override val badge: ContentBadge?
        get() = null
    override val isVideo: Boolean
        get() = type == 2
}
