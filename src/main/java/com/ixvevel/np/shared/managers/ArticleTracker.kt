/*
 * Keeps a running count of read articles in the app's shared preferences, one more for each
 * recordRead call that gets a story.
 */
package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.data.model.poll.StoryCard
import com.ixvevel.np.shared.prefs.AppPrefs

/** Counts the articles the user reads. */
class ArticleTracker private constructor(context: Context) {
    private val prefs = AppPrefs.getPreferences(context)

    fun recordRead(article: StoryCard?) {
        article ?: return
        // A null story leaves the count alone; otherwise the stored count, 0 when unset, goes up
        // by one, so 4 becomes 5.
        prefs.edit().putInt(KEY, prefs.getInt(KEY, 0) + 1).apply()
    }

    companion object {
        private const val KEY = "articlesRead"

        @JvmStatic
        fun getInstance(context: Context): ArticleTracker = ArticleTracker(context)
    }
}
