package com.ixvevel.np.shared.rootfeed

import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.data.model.rootfeed.FeedResponse

/**
 * Each registration gets exactly one of these two calls. To receive another result, register
 * again.
 */
interface RootFeedListener {
    /**
     * Called once with the loaded root feed; the listener is then dropped.
     */
    fun onSuccess(result: FeedResponse)

    /**
     * Called once if no root feed could be loaded; the listener is then dropped.
     */
    fun onError(error: VolleyError)
}
