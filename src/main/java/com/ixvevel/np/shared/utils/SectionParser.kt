package com.ixvevel.np.shared.utils

import android.content.Context
import android.widget.Toast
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

    /** Shows a short message, in the publication's language. */
    @JvmStatic
    fun showMessage(languageCode: Int, context: Context?, message: String?) {
        showToast(context, message)
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context != null && !message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
