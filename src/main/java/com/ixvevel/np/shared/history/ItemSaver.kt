/*
 * Keeps the reading history in preferences as newline-joined "id|headline" lines, at most 50, with
 * the article saved last on top.
 */
package com.ixvevel.np.shared.history

import android.content.Context
import com.ixvevel.np.data.model.poll.StoryCard
import com.ixvevel.np.shared.prefs.AppPrefs

/** The reading history: the articles opened, newest first, as "id|headline" lines. */
object ItemSaver {
    private const val KEY = "readHistory"
    private const val MAX = 50

    @JvmStatic
    fun saveItem(context: Context?, item: StoryCard?) {
        val id = item?.uID ?: return
        context ?: return
        val prefs = AppPrefs.getPreferences(context)
        // Drops any earlier line with the same id, so reopening an article moves it to the top:
        // saving b turns "a|A" then "b|B" into "b|B" then "a|A".
        val others = prefs.getString(KEY, "")!!.lines().filter { it.isNotEmpty() && it.substringBefore('|') != id }
        prefs.edit().putString(KEY, (listOf("$id|${item.title ?: ""}") + others).take(MAX).joinToString("\n")).apply()
    }
}
