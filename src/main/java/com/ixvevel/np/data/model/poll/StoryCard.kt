package com.ixvevel.np.data.model.poll

import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.badge.ContentBadge
import com.ixvevel.np.data.model.mapping.credit.AuthorItem
import com.ixvevel.np.data.model.mapping.credit.LinkItem
import com.ixvevel.np.data.model.mapping.credit.TagItem

/**
 * One story of an article detail.
 */
interface StoryCard {
    val uID: String?
    val title: CharSequence?
    val agency: String? get() = null
    val dateLine: String? get() = null
    val webURL: String?
    val seoLocation: String? get() = null
    val content: String? get() = null
    val categoryLink: CategoryLink? get() = null
    val children: List<*>? get() = null
    val subtitle: String? get() = null
    val secondaryTitle: String? get() = null
    val slotCount: Int get() = 0
    val tags: List<TagItem>? get() = null
    val links: List<LinkItem>? get() = null
    val shareUrl: String? get() = null
    val sourceName: String? get() = null
    val adInfo: AdInfo2? get() = null
    val domain: String? get() = null
    val category: String? get() = null
    val sectionName: String? get() = null
    val authors: List<AuthorItem>? get() = null
    val language: String? get() = null
    val isShareable: Boolean get() = true
    val badge: ContentBadge? get() = null
    val isVideo: Boolean get() = false

    /** The ad unit, section path and ad id of the article's ads; isAdShown once an ad was shown with it. */
    val adUnitId: String? get() = null
    val adSectionPath: String? get() = null
    val adId: String? get() = null
    val isAdShown: Boolean get() = false
    /** The click-through label the article was opened with. */
    val ctrLabel: String? get() = null
    val mobileUrl: String? get() = null

    /** The text read aloud: the headline unless the story has more. */
    val speechText: CharSequence? get() = title
}
