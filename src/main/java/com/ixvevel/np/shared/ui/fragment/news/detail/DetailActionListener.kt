package com.ixvevel.np.shared.ui.fragment.news.detail

import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.ItemAdapter

/** Hears the rows of an article page: an action on a row's item, and a row part coming into view. */
interface DetailActionListener {
    fun onItemAction(parent: BaseAdapterViewHolder<*>?, position: Int, id: String?, tag: Any?)

    fun onAdapterInteraction(item: ItemAdapter?, position: Int)
}
