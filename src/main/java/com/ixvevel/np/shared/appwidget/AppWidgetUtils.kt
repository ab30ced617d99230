package com.ixvevel.np.shared.appwidget

import android.content.Context
import com.ixvevel.np.shared.R

/** Sizes, icons and art shared by the app's widgets and lists. */
object AppWidgetUtils {
    @JvmStatic
    fun getPlaceholderDrawableRes(context: Context?): Int = R.drawable.placeholder

    @JvmStatic
    fun getClearIcon(context: Context?): Int = R.drawable.ic_clear_stack

    @JvmStatic
    fun getSettingsIcon(context: Context?): Int = R.drawable.ic_manage_notification

    /** How many columns a list shows on this screen size. */
    @JvmStatic
    fun getColumnCount(context: Context?): Int = context?.resources?.getInteger(R.integer.listColumns) ?: 1
}
