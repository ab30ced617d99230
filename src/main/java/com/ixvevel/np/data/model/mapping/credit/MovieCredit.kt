package com.ixvevel.np.data.model.mapping.credit

import com.ixvevel.np.data.model.poll.StoryCard

/** A movie review story. */
interface MovieCredit : StoryCard
