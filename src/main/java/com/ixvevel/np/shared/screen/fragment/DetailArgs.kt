package com.ixvevel.np.shared.screen.fragment

import android.os.Bundle
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.shared.managers.PubLanguage

/** The arguments of a detail screen: where it starts, its section, its language and its ad info. */
object DetailArgs {
    @JvmStatic
    fun createDetailArgs(position: Int, sectionId: String?, adCode: String?): Bundle = Bundle().apply {
        putInt("position", position)
        putString("sectionID", sectionId)
        putString("sectionAdCde", adCode)
    }

    @JvmStatic
    fun putPubLanguage(args: Bundle?, pubLanguage: PubLanguage?): Bundle = (args ?: Bundle()).apply {
        if (pubLanguage != null) putInt("languageCode", pubLanguage.languageCode)
    }

    @JvmStatic
    fun putAdInfo(args: Bundle, adInfo: AdInfo2?): Bundle = args.apply {
        if (adInfo != null) putStringArrayList("adSegments", ArrayList(adInfo.segments))
    }

    /** The ad targeting put in the arguments, or null. */
    @JvmStatic
    fun getAdInfo(args: Bundle?): AdInfo2? {
        val segments = args?.getStringArrayList("adSegments") ?: return null
        return AdInfo2().apply { segments.forEach { addSegment(it) } }
    }

    /** The publication language put in the arguments, or null when there is none. */
    @JvmStatic
    fun getPubLanguage(bundle: Bundle?): PubLanguage? =
        if (bundle?.containsKey("languageCode") == true) PubLanguage(bundle.getInt("languageCode")) else null
}
