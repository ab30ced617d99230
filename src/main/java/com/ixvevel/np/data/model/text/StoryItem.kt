package com.ixvevel.np.data.model.text

import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder

/** One entry handed to a player: its page and headline, with the feed its links come from. */
class StoryItem(val requestContext: MasterFeed?, override val webUrl: String?, title: String?) : CategoryHolder {
    override val title: CharSequence? = title
}
