/*
 * Turns a section type string into an integer id by exact, case-sensitive match. Names shared with
 * ItemTypeMapper mostly keep the same id (html 3, news 5, recipe 29), but "webstory" gives 130
 * here and 32 there. Most section-only names use ids from 102 up, while "gaana" gives 24.
 */
package com.ixvevel.np.data.model.mapping

import android.text.TextUtils

object SectionTypeMapper {
    // Maps a section type name to its numeric section id; 0 when empty or unknown.
    @JvmStatic
    fun sectionIdOf(value: String?): Int {
        if (TextUtils.isEmpty(value)) return 0
        // Case matters: "electionMap" matches, but "electionmap" falls to else and gives 0.
        return when (value) {
            "home" -> 114
            "section" -> 112
            "html" -> 3
            "detail" -> 113
            "nptv" -> 111
            "video" -> 4
            "news" -> 5
            "blogs" -> 9
            "youtube" -> 115
            "mn" -> 106
            "lb" -> 11
            "ss" -> 103
            "nc" -> 102
            "bookmark" -> 104
            "search" -> 129
            "nativepolls" -> 19
            "gaana" -> 24
            "gvm" -> 122
            "gp" -> 121
            "cct" -> 118
            "electionMap" -> 124
            "electionCandidate" -> 125
            "electionLanding" -> 123
            "webstory" -> 130
            "doNotSellConsent" -> 126
            "clearPref" -> 127
            "clearCache" -> 128
            "upgrade" -> 105
            "photostory" -> 6
            "news_video" -> 2
            "movie reviews" -> 7
            "photo" -> 8
            "photoFeature" -> 28
            "recipe" -> 29
            "briefs" -> 131
            else -> 0
        }
    }
}
