/*
 * Builds a deep-linked story's list entry: a StoryItem2 over the master feed whose uid and link
 * both come from the target's id.
 */
package com.ixvevel.np.shared.utils

import app.util.url.ParseUtils
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.shared.helper.DeeplinkParser

object ListItemFactory {
    /** The list entry of a deep-linked story, titled title, for the detail pager. */
    @JvmStatic
    fun create(type: Int, masterFeed: MasterFeed?, title: String?, target: DeeplinkParser.DeeplinkTarget): CategoryHolder =
        StoryItem2(masterFeed).apply {
            // The target's id is the story's uid here and, below, the key of its link.
            uid = target.id
            this.title = title
            this.type = type
            link = ParseUtils.buildItemLink(masterFeed, target.id, null)
        }
}
