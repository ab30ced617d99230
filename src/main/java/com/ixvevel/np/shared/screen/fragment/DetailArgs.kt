package com.ixvevel.np.shared.screen.fragment

import android.os.Bundle
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.shared.managers.PubLanguage

/** The arguments of a detail screen: its language and its ad info. */
object DetailArgs {
    @JvmStatic
    fun putPubLanguage(args: Bundle, pubLanguage: PubLanguage?): Bundle = args.apply {
        if (pubLanguage != null) putInt("languageCode", pubLanguage.languageCode)
    }

    /** The ad info put in the arguments, or null when there is none. */
    @JvmStatic
    fun getAdInfo(args: Bundle?): AdInfo2? {
        val segments = args?.getStringArrayList("adSegments") ?: return null
        return AdInfo2().apply { segments.forEach { addSegment(it) } }
    }
}
