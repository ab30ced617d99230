package com.ixvevel.np.shared.ui.activity

import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer

/** Hands the renderers to the detail pager: the result is the launch data the pager reads them back by. */
object ContentPagerUtils {
    @JvmStatic
    fun getStartPosition(renderers: List<ItemRenderer>): Int = DataHolder.put(renderers)
}
