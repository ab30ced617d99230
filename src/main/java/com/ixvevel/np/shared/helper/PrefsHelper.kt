package com.ixvevel.np.shared.helper

import android.content.Context
import com.ixvevel.np.shared.prefs.AppPrefs

/** Small things the app remembers between runs. */
object PrefsHelper {
    /** The English name of the section the user saw last. */
    @JvmStatic
    fun setLastSection(context: Context?, name: String?) {
        context ?: return
        AppPrefs.getPreferences(context).edit().putString("lastSection", name).apply()
    }

    /** Remembers the screen the user saw last. */
    @JvmStatic
    fun setLastVisitedScreen(context: Context?, screen: String) {
        context ?: return
        AppPrefs.getPreferences(context).edit().putString("lastVisitedScreen", screen).apply()
    }
}
