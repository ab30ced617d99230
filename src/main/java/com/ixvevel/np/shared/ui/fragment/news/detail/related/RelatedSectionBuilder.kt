package com.ixvevel.np.shared.ui.fragment.news.detail.related

import com.ixvevel.np.data.model.mapping.credit.TagItem
import com.ixvevel.np.shared.managers.PubLanguage

/** What a related-stories section is made from: the article's section, its tags and how the section shows. */
class RelatedSectionBuilder(
    val sectionName: String?, val sectionId: String?, val sectionStyle: Int, val lang: PubLanguage?, val fromBookmark: Boolean
) {
    var tags: List<TagItem>? = null
    /** The share parameters of the article (aUrl, mUrl, fUrl, screen). */
    var params: Map<String, String>? = null
    var adEnabled = false
    /** The section type of the article. */
    var type = 0
    var source: Any? = null
    /** The event label of the videos among them, when the article is a video. */
    var videoLabel: String? = null
}
