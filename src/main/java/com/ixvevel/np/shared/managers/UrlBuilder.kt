package com.ixvevel.np.shared.managers

import android.content.Context

/** Makes the url a feed is fetched from: the publication's language fills <lang>. */
object UrlBuilder {
    @JvmStatic
    fun build(context: Context?, url: String?): String? {
        if (context == null || url == null) return url
        return url.replace("<lang>", PubLanguage.from(context).languageCode.toString())
    }
}
