package com.ixvevel.np.shared.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.gson.Gson
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.prefs.AppPrefs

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

    /** True when the recommended ("Reco") feeds are switched on. */
    @JvmStatic
    fun isRecoEnabled(context: Context?): Boolean =
        context != null && AppPrefs.getPreferences(context).getBoolean("recoEnabled", false)

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context != null && !message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
