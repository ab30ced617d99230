package com.ixvevel.np.data.model.photos

import com.ixvevel.np.data.model.ListResponse

/** The stories of a tab widget's section. */
class TopStoriesResponse : ListResponse()
