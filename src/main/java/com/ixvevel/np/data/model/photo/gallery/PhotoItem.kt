package com.ixvevel.np.data.model.photo.gallery

/** One photo of a gallery. */
class PhotoItem {
    var webUrl: String? = null
}
