/*
 * Reads each text once from string resources in the constructor, so the values stay fixed for the
 * object's life.
 */
package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.shared.R

/** The app's configurable texts (ConfigProvider.get). */
class AppStrings(context: Context) {
    val searchHint: CharSequence = context.getString(R.string.search_hint)
    val emptySearchMessage: String = context.getString(R.string.search_empty_message)
    val moreReadLabel: CharSequence = context.getString(R.string.search_more_read)
    val searchErrorMessage: String = context.getString(R.string.search_error_message)
    /**
     * Kept private and reached only through getBreakingNewsTitle.
     */
    private val breakingNewsTitle: CharSequence = context.getString(R.string.breaking_news_title)

    /** The heading of every breaking-news page. */
    fun getBreakingNewsTitle(): CharSequence = breakingNewsTitle
}
