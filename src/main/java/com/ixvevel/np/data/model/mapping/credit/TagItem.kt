package com.ixvevel.np.data.model.mapping.credit

/** A credit of a story, listed by StoryCard. */
class TagItem
