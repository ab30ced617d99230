package com.ixvevel.np.shared.utils

import android.net.Uri

object DeeplinkUtils {
    /** The link with the screen it was opened from, as its "source" parameter. */
    @JvmStatic
    fun appendSource(url: String, source: String): String =
        Uri.parse(url).buildUpon().appendQueryParameter("source", source).build().toString()
}
