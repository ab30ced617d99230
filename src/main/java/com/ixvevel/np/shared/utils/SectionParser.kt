package com.ixvevel.np.shared.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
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
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    /** Shows the title in the screen's toolbar. */
    @JvmStatic
    fun setToolbarTitle(fragment: Fragment, title: String?, languageCode: Int) {
        fragment.activity?.title = title
    }

    /** The sections the user gets pushes for (the manage-notifications screen's choice), added to into. */
    @JvmStatic
    fun getSelectedSections(context: Context?, into: LinkedHashSet<String>): Set<String> {
        context ?: return into
        into.addAll(AppPrefs.getPreferences(context).getStringSet(PUSH_SECTIONS, emptySet())!!)
        return into
    }

    @JvmStatic
    fun setSelectedSections(context: Context, sections: Set<String>) {
        AppPrefs.getPreferences(context).edit().putStringSet(PUSH_SECTIONS, sections).apply()
    }

    @JvmStatic
    fun showMessage(languageCode: Int, context: Context?, message: String?) {
        if (context != null && !message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context != null && !message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The label of the read-aloud button, as the article pages show it. */
    @JvmStatic
    fun setTtsButtonText(context: Context?, text: String?) {
        context?.let { AppPrefs.getPreferences(it).edit().putString("ttsButtonText", text).apply() }
    }

    /** Whether an article is being read aloud. */
    @JvmStatic
    fun setTtsActive(context: Context?, active: Boolean) {
        context?.let { AppPrefs.getPreferences(it).edit().putBoolean("ttsActive", active).apply() }
    }

    /** The link of the article last opened. */
    @JvmStatic
    fun setArticleUrl(context: Context?, url: String?) {
        context?.let { AppPrefs.getPreferences(it).edit().putString("articleUrl", url).apply() }
    }

    /** The publication language's name for analytics, from the loaded root feed; null before it. */
    @JvmStatic
    fun getLanguageLabel(context: Context?, languageCode: Int): String? =
        context?.let { ConfigProvider.getInstance(it).cachedFeed?.publicationFeed?.languageInfo }

    private const val PUSH_SECTIONS = "pushSections"
}
