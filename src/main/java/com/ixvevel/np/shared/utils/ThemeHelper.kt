package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.shared.prefs.AppPrefs

/** The app's theme: mode 1 is dark, 0 light. */
object ThemeHelper {
    @JvmStatic
    fun getThemeMode(context: Context?): Int =
        if (context == null) 0 else AppPrefs.getPreferences(context).getInt("themeMode", 0)
}
