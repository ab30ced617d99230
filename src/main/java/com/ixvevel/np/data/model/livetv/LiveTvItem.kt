package com.ixvevel.np.data.model.livetv

/** One live TV channel. */
class LiveTvItem {
    var webUrl: String? = null
}
