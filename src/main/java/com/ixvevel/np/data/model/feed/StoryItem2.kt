/*
 * Turns one story object from a JsonReader into CategoryHolder fields, then derives the title,
 * image data, share path and link from values gathered during the read. shl, hl, imageid, imgsize
 * and dm can come in any order, so they are held in locals and used only after endObject. The
 * category is parsed by a nested CategoryLink. decodeTitle and finishParsing rewrite title through
 * ParseUtils, but parse calls neither, so callers decide when they run.
 */
package com.ixvevel.np.data.model.feed

import android.util.JsonReader
import android.util.JsonToken
import app.util.url.ImageRequests
import app.util.url.ParseUtils
import com.ixvevel.np.android.volley.ImageData
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.mapping.ItemTypeMapper
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.poll.CategoryLink

class StoryItem2(private val requestContext: MasterFeed?) : JsonParsable, CategoryHolder {

    /**
     * id of content coming from server
     */
    override var uid: String? = null
    override var title: CharSequence? = null
    override var synopsis: CharSequence? = null

    override var link: String? = null
    override var imageUrl: String? = null
    override var image: ImageData? = null
    /**
     * Keeps this default when tn is missing or null; otherwise ItemTypeMapper.typeIdOf supplies
     * the value.
     */
    override var type: Int = 32
    override var dateLine: String? = null

    /**
     * story web URL
     */
    override var webUrl: String? = null
    override var deepLink: String? = null
    override var category: CategoryLink?= null

    /**
     * Defaults to true; parse sets it false for any isAdsToBeShown string other than exactly
     * "true".
     */
    override var isAdsToBeShown: Boolean = true
    
    /**
     * isPinned, isVideo and isSponsored are always false for this type, whatever the JSON holds.
     */
    override val isPinned: Boolean
        get() = false

    override val isVideo: Boolean
        get() = false

    override val isSponsored: Boolean
        get() = false


    override var adSection: String? = null

    override var adCode: String? = null
    override var seoLocation: String? = null
    /**
     * Not a CategoryHolder member; it holds the buildPhotoPath result for the same imageUrl that
     * feeds image.
     */
    var shareUrl: String? = null

    /**
     * Replaces title with the result of ParseUtils.decodeText.
     */
    override fun decodeTitle() {
        title = ParseUtils.decodeText(title)
    }


    /**
     * Until a caller runs this, title holds the buildTitle result from parse.
     */
    override fun finishParsing() {
        title = ParseUtils.prepareTitle(title)
    }

    override fun parse(reader: JsonReader): StoryItem2 {
        var shl: String? = null
        var hl: String? = null
        var imageid: String? = null
        var imgsize: String? = null
        var domain: String? = null

        var name: String
        reader.beginObject()
        while (reader.hasNext()) {
            name = reader.nextName()
            // Skipped nulls never reach nextString, and the field keeps its default.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }


            when (name) {
                "id" -> {
                    uid = reader.nextString()
                }
                "lu" -> {
                    dateLine = reader.nextString()
                }
                "hl" -> {
                    hl = reader.nextString()
                }
                "tn" -> {
                    type = ItemTypeMapper.typeIdOf(reader.nextString())
                }
                "wu" -> {
                    webUrl = reader.nextString()
                }
                "shl" -> {
                    shl = reader.nextString()
                }
                "syn" -> {
                    synopsis = reader.nextString()
                }
                "dm" -> {
                    domain = reader.nextString()
                }


                "adsec" -> {
                    adSection = reader.nextString()
                }
                "adcode" -> {
                    adCode = reader.nextString()
                }
                "seolocation" -> {
                    seoLocation = reader.nextString()
                }

                "imageid" -> {
                    imageid = reader.nextString()
                }
                "imgsize" -> {
                    imgsize = reader.nextString()
                }
                "category" -> {
                    category = CategoryLink().parse(reader)
                }
                "isAdsToBeShown" -> {
                    // The comparison is exact and case-sensitive, so "True" or "1" gives false.
                    isAdsToBeShown = "true" == reader.nextString()
                }
                else -> reader.skipValue()
            }

        }
        reader.endObject()
        // Built after the loop so that both shl and hl are known, whichever key came first.
        title = ParseUtils.buildTitle(shl, hl)

        // image and shareUrl are both derived from this one combined value, using the same
        // requestContext.
        imageUrl = ImageRequests.appendImageSize(imageid, imgsize)
        image = ImageRequests.photoRequestFor(requestContext, imageUrl)
        shareUrl = ImageRequests.buildPhotoPath(requestContext, imageUrl)

        // uid comes from the id key; if id was missing or null, null is passed.
        link = ParseUtils.buildItemLink(requestContext, uid, domain)
        return this
    }
}
