package com.ixvevel.np.shared.helper

import android.content.Context
import android.content.SharedPreferences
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

    /** The count saved under key as "<date>::<count>" when it was saved on date, else fallback. */
    @JvmStatic
    fun getCountForDate(prefs: SharedPreferences, key: String, date: String, fallback: Int): Int {
        val parts = prefs.getString(key, null)?.split("::") ?: return fallback
        return if (parts.size == 2 && parts[0] == date) parts[1].toIntOrNull() ?: fallback else fallback
    }
}
