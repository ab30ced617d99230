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

    /** Whether a section list can show a section of this widget type (0 is an unknown type; web stories, 37, have no widget yet). */
    @JvmStatic
    fun isSupported(type: Int): Boolean = type > 0 && type != 37
}
