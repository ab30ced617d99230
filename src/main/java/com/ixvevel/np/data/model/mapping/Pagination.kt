package com.ixvevel.np.data.model.mapping

import com.ixvevel.np.data.model.poll.CategoryHolder

/**
 * A list entry that stands for the next page of a list; a top-story pagination leads to the top
 * stories.
 */
class Pagination : CategoryHolder {
    var isTopStory: Boolean = false

    /** The page of the list that the entry leads to. */
    val pager = Pager()

    class Pager {
        var page: Int = 0
    }
}
