package com.ixvevel.np.shared.utils

import android.content.Context

object LocaleManager {
    /** Ads are targeted by country, so the locale counts as supported when it names one. */
    @JvmStatic
    fun isLocaleSupported(context: Context): Boolean =
        context.resources.configuration.locales[0].country.isNotEmpty()

    /** The keys of the locale's sections in their home order: those of the loaded root feed. */
    @JvmStatic
    fun getSectionKeys(context: Context): Array<String> =
        ConfigProvider.getInstance(context).cachedFeed?.sectionCache?.sections?.keys?.toTypedArray() ?: emptyArray()

    /** Remembers the section the reader is in, for the locale's home to open at. */
    @JvmStatic
    fun onSectionShown(context: Context?, sectionId: String?) {
        context ?: return
        com.ixvevel.np.shared.prefs.AppPrefs.getPreferences(context).edit().putString("localeSection", sectionId).apply()
    }
}
