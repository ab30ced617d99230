package com.ixvevel.np.data.model.list.item

import com.ixvevel.np.data.model.poll.StoryCard

/** A story credited to a contributor; its pages are tracked under the contributor's sub path. */
interface CreditItem : StoryCard {
    val subPath: String?
}
