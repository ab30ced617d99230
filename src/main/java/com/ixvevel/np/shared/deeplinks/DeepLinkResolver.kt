package com.ixvevel.np.shared.deeplinks

import android.content.Context
import com.ixvevel.np.data.model.poll.CategoryHolder

/** Turns a list entry that stands for another (a mediawire entry, type 31) into the entry it opens as. */
object DeepLinkResolver {
    /** A mediawire entry opens as the story it carries, so it stays itself. */
    @JvmStatic
    fun resolve(context: Context?, item: CategoryHolder): CategoryHolder = item

    /** Forgets what was resolved before a reload; resolve keeps nothing, so there is nothing to forget. */
    @JvmStatic
    fun reset(context: Context?) {
    }
}
