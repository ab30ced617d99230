package com.ixvevel.np.data.model.brief

/** One brief card. */
class Brief {
    var uid: String? = null
    var type: Int = 0
    var seoLocation: String? = null
    var webUrl: String? = null
}
