package com.ixvevel.np.shared.helper

import android.content.Context
import com.ixvevel.np.shared.prefs.AppPrefs

/** Remembers where the user was. */
object PrefsHelper {
    /** The section the user saw last. */
    @JvmStatic
    fun setLastSection(context: Context?, name: String?) {
        context ?: return
        AppPrefs.getPreferences(context).edit().putString("lastSection", name).apply()
    }
}
