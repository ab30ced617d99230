package com.ixvevel.np.data.model.detail

import com.ixvevel.np.data.model.poll.CategoryHolder

/** An entry of a list that opens in the detail pager: a story, or an ad page between stories. */
interface DetailListItem : CategoryHolder {
    fun isAd(): Boolean = false
}

/** A related article of a detail, read like a list story. */
class RelatedStory(private val story: CategoryHolder) : DetailListItem, CategoryHolder by story
