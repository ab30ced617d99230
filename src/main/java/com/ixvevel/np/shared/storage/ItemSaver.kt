package com.ixvevel.np.shared.storage

import android.content.Context
import com.ixvevel.np.data.model.ItemsModel
import com.ixvevel.np.shared.prefs.AppPrefs

/** Remembers the stories (their ids) of the list pages the user has loaded. */
object ItemSaver {
    @JvmStatic
    fun save(context: Context?, model: ItemsModel?) {
        if (context == null || model == null) return
        val prefs = AppPrefs.getPreferences(context)
        val ids = model.items.mapNotNull { it.uid }
        prefs.edit().putStringSet("savedStories", (prefs.getStringSet("savedStories", null) ?: emptySet()) + ids).apply()
    }
}
