package com.ixvevel.np.data.model.poll

import com.ixvevel.np.android.volley.ImageData

/**
 * One entry of a news list. Entries that are not stories (ads, paginations) keep the defaults.
 */
interface CategoryHolder {
    val uid: String? get() = null
    val title: CharSequence? get() = null
    val synopsis: CharSequence? get() = null
    val link: String? get() = null
    val imageUrl: String? get() = null
    val image: ImageData? get() = null
    val type: Int get() = 0
    val dateLine: String? get() = null
    val webUrl: String? get() = null
    val deepLink: String? get() = null
    val category: CategoryLink? get() = null
    val isAdsToBeShown: Boolean get() = true
    val isPinned: Boolean get() = false
    val isVideo: Boolean get() = false
    val isSponsored: Boolean get() = false
    val adSection: String? get() = null
    val adCode: String? get() = null
    val seoLocation: String? get() = null
    /** Whether a tap opens the deep link instead of the story. */
    val isDeepLink: Boolean get() = false
    /** Where a tap on a link entry (type 10) leads. */
    val target: String? get() = null

    /** The named ad slot of an ad entry ("mrec1" for the list's MREC); null for other entries. */
    fun getAdSlot(): String? = null

    fun decodeTitle() {}

    /** An ad entry among the stories (a page of ads in the detail pager). */
    fun isAd(): Boolean = false
}
