package com.ixvevel.np.data.model.mapping.credit

/** A link of a story to another item, such as a video. */
class LinkItem {
    var webUrl: String? = null
    var name: String? = null
}
