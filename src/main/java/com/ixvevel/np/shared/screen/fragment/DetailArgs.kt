package com.ixvevel.np.shared.screen.fragment

import android.os.Bundle
import com.ixvevel.np.shared.managers.PubLanguage

/** The arguments of the detail and comment screens. */
object DetailArgs {
    /** Opens the detail pager at page [position] of the handed-over items. */
    @JvmStatic
    fun createDetailArgs(position: Int, sectionId: String?, sectionAdId: String?): Bundle = Bundle().apply {
        putInt("position", position)
        putString("sectionID", sectionId)
        putString("sectionAdID", sectionAdId)
    }

    @JvmStatic
    fun putPubLanguage(args: Bundle?, lang: PubLanguage?): Bundle = (args ?: Bundle()).apply {
        if (lang != null) {
            putInt("languageCode", lang.languageCode)
            putString("publicationCode", lang.publicationCode)
            putString("appName", lang.appName)
        }
    }

    /** The language put by putPubLanguage, or null when there is none. */
    @JvmStatic
    fun getPubLanguage(args: Bundle?): PubLanguage? {
        if (args == null || !args.containsKey("languageCode")) return null
        return PubLanguage(args.getInt("languageCode")).apply {
            publicationCode = args.getString("publicationCode")
            appName = args.getString("appName")
        }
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
