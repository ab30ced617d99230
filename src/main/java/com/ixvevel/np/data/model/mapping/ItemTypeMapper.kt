/*
 * Turns a feed item type string into a fixed integer id with one stateless lookup that compares
 * the whole string. No two names share an id here, so each id points back to a single name.
 */
package com.ixvevel.np.data.model.mapping

import android.text.TextUtils

object ItemTypeMapper {
    // Maps a feed item type name to its numeric type id; 0 when empty or unknown.
    @JvmStatic
    fun typeIdOf(value: String?): Int {
        // TextUtils.isEmpty is true for both null and "", so both return here. A blank string such
        // as " " is not empty, so it reaches the else branch instead.
        if (TextUtils.isEmpty(value)) return 0
        // Matching is case- and space-sensitive: "News" gives 0, and "movie reviews" needs its
        // inner space. Ids do not follow listing order; for example "lb" is 11 and "df" is 10.
        return when (value) {
            "ad" -> 1
            "news_video" -> 2
            "html" -> 3
            "video" -> 4
            "news" -> 5
            "photostory" -> 6
            "movie reviews" -> 7
            "photo" -> 8
            "blogs" -> 9
            "lb" -> 11
            "df" -> 10
            "jokes" -> 12
            "hawabazi" -> 13
            "funnyphoto" -> 14
            "notification" -> 15
            "photopreview" -> 16
            "videopreview" -> 24
            "videopreview_inline" -> 17
            "photostory_preview" -> 18
            "nativepolls" -> 19
            "meme" -> 21
            "gif" -> 22
            "banner_inline" -> 23
            "minitv" -> 25
            "full_size_article_ad" -> 26
            "full_size_photo_ad" -> 27
            "photoFeature" -> 28
            "recipe" -> 29
            "bestseller" -> 30
            "mediawire" -> 31
            "webstory" -> 32
            "nps" -> 33
            "local_city_widget" -> 34
            "scroll_video" -> 35
            "type_pager_widget" -> 36
            "live_blog_widget" -> 38
            "cricket_widget" -> 39
            "trending_widget" -> 40
            "photogallery_widget" -> 41
            "type_cricscroll_widget" -> 42
            "scroll_webstory" -> 37
            "image_banner" -> 43
            "image_banner_recommend" -> 44
            else -> 0
        }
    }
}
