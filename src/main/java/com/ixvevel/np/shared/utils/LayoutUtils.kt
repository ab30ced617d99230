package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.shared.R

object LayoutUtils {
    /** Whether the article pages carry their share bar at the bottom (a setting of the build). */
    @JvmStatic
    fun isBottomLayout(context: Context?): Boolean = context != null && context.resources.getBoolean(R.bool.detailBottomBar)
}
