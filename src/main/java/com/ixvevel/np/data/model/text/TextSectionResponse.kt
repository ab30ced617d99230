package com.ixvevel.np.data.model.text

import com.ixvevel.np.data.model.ListResponse

/** The stories of a carousel widget's section. */
class TextSectionResponse : ListResponse()
