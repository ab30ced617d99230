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

    /** The kind of screen the app's widgets are shown on (0: a phone list). */
    @JvmStatic
    fun getWidgetType(context: Context?): Int = 0

    /** The image shown while a picture loads, or when it has none. */
    @JvmStatic
    fun getDefaultImage(context: Context?): Int = R.drawable.placeholder

    /** The width in pixels of a story tile's image. */
    @JvmStatic
    fun getImageWidth(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.webstory_tile_width)

    /** How many columns a list shows on this screen size. */
    @JvmStatic
    fun getColumnCount(context: Context?): Int = context?.resources?.getInteger(R.integer.listColumns) ?: 1

    /** The colour value of a colour resource. */
    @JvmStatic
    fun getColorCompat(context: Context, colorRes: Int): Int = androidx.core.content.ContextCompat.getColor(context, colorRes)
}
