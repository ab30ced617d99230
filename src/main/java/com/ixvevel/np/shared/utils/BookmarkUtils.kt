package com.ixvevel.np.shared.utils

import android.content.ContentValues

/** Builds the row of a bookmark: the article's uid and stored copy, and where it was opened from. */
object BookmarkUtils {
    @JvmStatic
    fun createBookmarkValues(
        uid: String?, content: String?, sectionType: Int, publicationCode: String?,
        detailUrl: String?, sectionNameEng: String?, pageType: Int
    ): ContentValues = ContentValues().apply {
        put("bookmark_uid_2", uid)
        put("content", content)
        put("section_type", sectionType)
        put("publication_code", publicationCode)
        put("detail_url", detailUrl)
        put("section_name_eng", sectionNameEng)
        put("page_type", pageType)
    }
}
