package com.ixvevel.np.shared.ui.fragment.news.detail.article

import android.content.Context
import com.ixvevel.np.shared.ui.fragment.news.detail.related.RelatedSectionBuilder

/** What holds an article page's shared parts: the related-stories row, released with the page. */
interface ArticleHost {
    /** The row that shows the related stories. */
    fun interface RelatedAdapter {
        fun setRelated(builder: RelatedSectionBuilder)
    }

    fun release(context: Context?)

    fun getRelatedAdapter(): RelatedAdapter?
}
