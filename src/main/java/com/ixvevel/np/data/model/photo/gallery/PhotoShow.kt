package com.ixvevel.np.data.model.photo.gallery

import com.ixvevel.np.data.model.poll.StoryCard

/** A photo gallery story. */
interface PhotoShow : StoryCard
