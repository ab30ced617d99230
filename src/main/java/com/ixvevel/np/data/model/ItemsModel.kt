package com.ixvevel.np.data.model

import com.ixvevel.np.data.model.badge.ContentBadge
import com.ixvevel.np.data.model.mapping.Pagination
import com.ixvevel.np.data.model.poll.CategoryHolder

/**
 * A page of list items as a paged list reads it.
 */
interface ItemsModel {
    val currentPage: Int
    val totalPages: Int
    val items: List<CategoryHolder>
    val pagination: Pagination?
    var ibeat: ContentBadge?

    /** A list asks for its next page once fewer rows than this are left below the last one shown. */
    val loadMoreThreshold: Int get() = 5

    /** The number of pages the list has. */
    val pageCount: Int get() = totalPages
}
