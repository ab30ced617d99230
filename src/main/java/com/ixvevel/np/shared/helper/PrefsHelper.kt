package com.ixvevel.np.shared.helper

import android.content.Context
import com.ixvevel.np.shared.prefs.AppPrefs

object PrefsHelper {
    /** Remembers the screen the user saw last. */
    @JvmStatic
    fun setLastVisitedScreen(context: Context?, screen: String) {
        context ?: return
        AppPrefs.getPreferences(context).edit().putString("lastVisitedScreen", screen).apply()
    }
}
