package com.ixvevel.np.shared.prefs

import android.content.Context
import android.content.SharedPreferences

object AppPrefs {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
}
