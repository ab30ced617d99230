package com.ixvevel.np.data.model.items

import com.ixvevel.np.data.model.ItemsModel
import com.ixvevel.np.data.model.poll.CategoryHolder

/** A page of list items that may name one item pinned to the list's top. */
interface ListItemsModel : ItemsModel {
    val pinnedItem: CategoryHolder?
}
