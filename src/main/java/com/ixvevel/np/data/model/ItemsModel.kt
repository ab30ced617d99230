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
}
