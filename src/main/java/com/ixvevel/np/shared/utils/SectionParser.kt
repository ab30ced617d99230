package com.ixvevel.np.shared.utils

import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.nplogger.Logger

object SectionParser {
    /** The section that a screen's "sectionObject" argument holds as JSON, or null. */
    @JvmStatic
    fun parseSection(json: String?): Section? {
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, Section::class.java)
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    /** Shows the title in the screen's toolbar. */
    @JvmStatic
    fun setToolbarTitle(fragment: Fragment, title: String?, languageCode: Int) {
        fragment.activity?.title = title
    }
}
