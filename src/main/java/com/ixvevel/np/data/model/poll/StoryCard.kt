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
    val agency: String?
    val dateLine: String?
    val webURL: String?
    val seoLocation: String?
    val content: String?
    val pollLinks: PollLinks?
    val children: List<*>?
    val subtitle: String?
    val secondaryTitle: String?
    val slotCount: Int
    val tags: List<TagItem>?
    val links: List<LinkItem>?
    val shareUrl: String?
    val sourceName: String?
    val mediaInfo: AdInfo2?
    val domain: String?
    val category: String?
    val sectionName: String?
    val authors: List<AuthorItem>?
    val language: String?
    val isShareable: Boolean
    val badge: ContentBadge?
    val isVideo: Boolean
}
