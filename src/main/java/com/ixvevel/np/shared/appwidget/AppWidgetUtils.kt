package com.ixvevel.np.shared.appwidget

import android.content.Context
import com.ixvevel.np.shared.R

/** Sizes and art shared by the app's widgets and lists. */
object AppWidgetUtils {
    @JvmStatic
    fun getPlaceholderDrawableRes(context: Context?): Int = R.drawable.placeholder
}
