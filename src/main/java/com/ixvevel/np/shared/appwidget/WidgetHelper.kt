package com.ixvevel.np.shared.appwidget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.shared.R

/** The app's look as widgets and screens share it. */
object WidgetHelper {
    @JvmStatic
    fun getThemeColor(context: Context?): Int = if (context == null) 0 else ContextCompat.getColor(context, R.color.themeColor)

    /** Shows the entry's category tagline, or hides the view when it has none. */
    @JvmStatic
    fun setCategory(view: TextView, item: CategoryHolder) {
        view.text = item.category?.tagline
        view.visibility = if (view.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The app's theme; 0 without a context. */
    @JvmStatic
    fun getThemeId(context: Context?): Int = context?.applicationInfo?.theme ?: 0

    /** Asks the app's home-screen widgets to load their stories again. */
    @JvmStatic
    fun updateWidget(context: Context?, holder: com.ixvevel.np.core.fragment.BaseFragment.BaseHolder?, lang: com.ixvevel.np.shared.managers.PubLanguage?) {
        context ?: return
        context.sendBroadcast(android.content.Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName))
    }

    /** Whether a section list can show a section of this widget type (0 is an unknown type). */
    @JvmStatic
    fun isSupported(type: Int): Boolean = type > 0
}
