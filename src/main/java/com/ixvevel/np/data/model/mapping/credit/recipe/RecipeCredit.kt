package com.ixvevel.np.data.model.mapping.credit.recipe

import com.ixvevel.np.data.model.poll.StoryCard

/** A recipe story. */
interface RecipeCredit : StoryCard
