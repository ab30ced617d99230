/*
 * Builds site paths for content items by inserting a content-type word, chosen from the item's
 * class or numeric type, before the last segment of an SEO path or web URL, then appending the
 * item's id. parseSeoPath works in the other direction, taking up to two leading path segments as
 * ad targeting segments. Exceptions from malformed paths are logged and become null or an empty
 * string.
 */
package app.util.url

import android.net.Uri
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.brief.Brief
import com.ixvevel.np.data.model.feed.StoryItem
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.data.model.livetv.LiveTvItem
import com.ixvevel.np.data.model.mapping.credit.LinkItem
import com.ixvevel.np.data.model.mapping.credit.MovieCredit
import com.ixvevel.np.data.model.mapping.credit.photo.PhotoCredit
import com.ixvevel.np.data.model.mapping.credit.recipe.RecipeCredit
import com.ixvevel.np.data.model.photo.gallery.PhotoItem
import com.ixvevel.np.data.model.photo.gallery.PhotoShow
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.poll.StoryCard
import com.ixvevel.np.nplogger.Logger

object SeoUrlUtils {

    @JvmStatic
    fun parseSeoPath(seoPath: String?): AdInfo2? {
        return  try {
            if (seoPath != null && seoPath.isNotEmpty()) {
            val uri = Uri.parse(seoPath)
            // For "/city/delhi/x/y/z" the segments are [city, delhi, x, y, z]; the first "-" is
            // dropped, the last three segments are removed, and city and delhi become the ad
            // segments.
            val segments = ArrayList(uri.pathSegments)
            segments.remove("-")
            // With fewer than three segments left, removeLast throws, and the catch turns that
            // into null.
            segments.removeLast()
            segments.removeLast()
            segments.removeLast()
            if (segments.isEmpty()) {
                null
            } else {
                val adInfo = AdInfo2()
                val count = Math.min(2, segments.size)
                for (i in 0 until count) {
                    adInfo.addSegment(segments[i])
                }
                adInfo
            }
        } else null
        } catch (ex: java.lang.Exception) {
            Logger.logException(ex)
            null
        }
    }

    @JvmStatic
    fun seoPathForType(type: Int, seoPath: String?, uid: String?, webUrl: String?): String {
        // Types not listed below keep articleShow.
        var data = "articleShow"
        when (type) {
            8, 14, 16 -> data = "photoshow"
            4, 20, 25 -> data = "videoshow"
            7 -> data = "movieshow"
            28 -> data = "photofeature"
            11 -> data = "liveblog"
            21 -> data = "meme"
            22 -> data = "gif"
            29 -> data = "recipeshow"
            3 -> data = "web"
            30 -> data = "deals"
            32 -> data = "webstory"
        }

        return when {
            // A non-empty seoPath takes priority over webUrl.
            !seoPath.isNullOrEmpty() -> seoUrlWithTemplate(seoPath, data, uid)
            else -> urlWithTemplate(webUrl, data)
        }
    }

    @JvmStatic
    fun urlForItem(data: StoryCard?): String {
        if (data == null) return ""
        // The first matching branch picks the type; anything else gets 5, which seoPathForType
        // maps to articleShow.
        val type =  when(data) {
            is MovieCredit -> 7
            is PhotoCredit -> 28
            is RecipeCredit -> 29
            is PhotoShow -> 8
            is StoryItem -> 32
            else -> 5
        }
        return seoPathForType(type, data.seoLocation, data.uID, data.webURL)
    }


    @JvmStatic
    fun urlForEntity(item: CategoryHolder): String {
        return seoPathForType(item.type, item.seoLocation, item.uid, item.webUrl)
    }

    @JvmStatic
    fun urlForAny(data: Any?): String {
        return when(data) {
            is CategoryHolder -> urlForEntity(data)
            is LiveTvItem -> urlWithTemplate(data.webUrl,"LiveTv")
            is LinkItem -> urlWithTemplate(data.webUrl,"videoshow");
            is Brief -> seoPathForType(data.type, data.seoLocation, data.uid, data.webUrl)
            is PhotoItem -> urlWithTemplate(data.webUrl,"photoshow");
            is StoryList -> seoPathForType(data.type, data.seoLocation, data.id, data.webUrl)
            else -> ""
        }
    }

    @JvmStatic
    fun urlWithTemplate(webUrl: String?, subpath: String): String {
        try {
            val url = Uri.parse(webUrl)
            val segments = ArrayList(url.pathSegments)
            segments.remove("-")
            val last = segments.removeAt(segments.size - 1)!!
            val lastParts = last.split(".")
            val uid = lastParts[0]
            segments.removeAt(segments.size - 1)
            segments.add(segments.size - 1, subpath)
            return android.text.TextUtils.join("/", segments) + "/" + uid
        } catch (e: Exception) {
            Logger.logException(e)
        }
        // An exception, such as one from a path too short for the removals, is logged and yields
        // an empty string.
        return ""
    }

    @JvmStatic
    fun seoUrlWithTemplate(seoPath: String, subpath: String, uid: String?): String {
        try {
            // For "news/india/title" with articleShow and uid 99, the result is
            // "news/india/articleShow/title/99".
            val segments = ArrayList(seoPath.split("/"))
            segments.add(segments.size - 1, subpath)
            return android.text.TextUtils.join("/", segments) + "/" + uid
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return ""
    }

}
