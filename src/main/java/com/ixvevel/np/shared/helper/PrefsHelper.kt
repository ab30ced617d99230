package com.ixvevel.np.shared.helper

import android.content.Context
import com.ixvevel.np.shared.prefs.AppPrefs

/** Small values the app keeps between runs. */
object PrefsHelper {
    /** The last screen the user saw, by its name. */
    @JvmStatic
    fun setLastVisitedScreen(context: Context?, screen: String) {
        if (context != null) AppPrefs.getPreferences(context).edit().putString("lastScreen", screen).apply()
    }
}
