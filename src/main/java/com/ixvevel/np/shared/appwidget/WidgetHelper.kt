package com.ixvevel.np.shared.appwidget

import android.content.Context
import androidx.core.content.ContextCompat
import com.ixvevel.np.shared.R

/** The app's look as widgets and screens share it. */
object WidgetHelper {
    @JvmStatic
    fun getThemeColor(context: Context?): Int = if (context == null) 0 else ContextCompat.getColor(context, R.color.themeColor)

    /** The app's theme; 0 without a context. */
    @JvmStatic
    fun getThemeId(context: Context?): Int = context?.applicationInfo?.theme ?: 0
}
