/*
 * Keeps the uids of opened stories as one string set in the app's shared preferences, and markRead
 * adds to the set that getReadIds reads back.
 */
package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.shared.prefs.AppPrefs

/** Remembers which stories the user has opened. */
class ReadTracker private constructor(context: Context) {
    private val prefs = AppPrefs.getPreferences(context)

    fun markRead(uid: String?) {
        uid ?: return
        // The plus builds a new set, so the stored set is not changed in place, and an id already
        // there leaves the set as it was.
        prefs.edit().putStringSet(KEY, getReadIds() + uid).apply()
    }

    private fun getReadIds(): Set<String> = prefs.getStringSet(KEY, null) ?: emptySet()

    companion object {
        private const val KEY = "readStories"

        @JvmStatic
        fun getInstance(context: Context): ReadTracker = ReadTracker(context)
    }
}
