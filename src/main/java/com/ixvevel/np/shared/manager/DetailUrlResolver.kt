package com.ixvevel.np.shared.manager

import android.content.Context
import android.net.Uri
import com.ixvevel.np.shared.managers.PubLanguage

/** The url a detail is requested from: its feed url asked in the publication's language. */
object DetailUrlResolver {
    @JvmStatic
    fun getDetailUrl(context: Context?, detailUrl: String?): String {
        if (detailUrl.isNullOrEmpty() || context == null) return detailUrl ?: ""
        return Uri.parse(detailUrl).buildUpon()
            .appendQueryParameter("lang", PubLanguage.from(context).languageCode.toString())
            .build().toString()
    }
}
