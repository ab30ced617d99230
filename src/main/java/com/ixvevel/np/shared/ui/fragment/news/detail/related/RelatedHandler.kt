package com.ixvevel.np.shared.ui.fragment.news.detail.related

import com.ixvevel.np.data.model.poll.StoryCard

/** Opens the related stories of an article as their own screen. */
fun interface RelatedHandler {
    fun openRelated(article: StoryCard, builder: RelatedSectionBuilder)
}
