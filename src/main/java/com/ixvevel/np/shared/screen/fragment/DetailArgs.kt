package com.ixvevel.np.shared.screen.fragment

import android.os.Bundle
import com.ixvevel.np.data.model.section.Section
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
        if (pubLanguage != null) {
            putInt("languageCode", pubLanguage.languageCode)
            putString("publicationName", pubLanguage.publicationName)
            putString("publicationCode", pubLanguage.publicationCode)
        }
    }

    /** The language put by putPubLanguage, or null when there is none. */
    @JvmStatic
    fun getPubLanguage(args: Bundle?): PubLanguage? {
        if (args == null || !args.containsKey("languageCode")) return null
        return PubLanguage(args.getInt("languageCode")).apply {
            publicationName = args.getString("publicationName") ?: ""
            publicationCode = args.getString("publicationCode")
        }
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

    /** The inline video screen of a section's video: the section, its id and feed, and the video's feed. */
    @JvmStatic
    fun createVideoArgs(section: Section?, sectionId: String?, sectionUrl: String?, videoUrl: String?): Bundle = Bundle().apply {
        putString("sectionObject", section?.toString())
        putString("sectionID", sectionId)
        putString("sectionUrl", sectionUrl)
        putString("videoUrl", videoUrl)
    }

    /** The comments screen of an article. */
    @JvmStatic
    fun createCommentArgs(
        id: String?, discussUrl: String?, title: String?, sectionType: Int,
        countUrl: String?, detailUrl: String?, screenPath: String?
    ): Bundle = Bundle().apply {
        putString("detailID", id)
        putString("commentsUrl", discussUrl)
        putString("newsTitle", title)
        putInt("sectionType", sectionType)
        putString("commentCountUrl", countUrl)
        putString("detailUrl", detailUrl)
        putString("screenPath", screenPath)
    }
}
