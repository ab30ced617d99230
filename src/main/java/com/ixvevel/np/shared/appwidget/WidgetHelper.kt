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

    /** Asks the app's home-screen widgets to load their stories again. */
    @JvmStatic
    fun updateWidget(context: Context?, holder: com.ixvevel.np.core.fragment.BaseFragment.BaseHolder?, lang: com.ixvevel.np.shared.managers.PubLanguage?) {
        context ?: return
        context.sendBroadcast(android.content.Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName))
    }
}
