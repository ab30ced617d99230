package com.ixvevel.np.shared.prefs

import android.content.Context
import android.content.SharedPreferences

object AppPrefs {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /** Saves a reader text setting ("fontSize", "textSpacing") as the chosen index. */
    @JvmStatic
    fun saveFontSetting(context: Context, key: String, index: Int) {
        getPreferences(context).edit().putInt(key, index).apply()
    }
}
