package com.ixvevel.np.data.model.mapping.credit.photo

import com.ixvevel.np.data.model.poll.StoryCard

/** A photo feature story. */
interface PhotoCredit : StoryCard
