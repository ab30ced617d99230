package com.ixvevel.np.shared.ui.fragment.news.detail

import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter

/** The empty row an ad takes before it arrives; full width in a grid, or one column. */
class EmptyAdItem(layoutId: Int) : BaseWidgetAdapter(layoutId) {
    private var fullWidth = false

    fun setFullWidth(fullWidth: Boolean) {
        this.fullWidth = fullWidth
    }

    override fun getSpanSize(position: Int, spanCount: Int): Int = if (fullWidth) spanCount else 1
}
