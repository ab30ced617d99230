package com.ixvevel.np.core.config

import android.content.Context

/** Configuration values bundled with the app, by their resource id. */
class CoreConfigProvider private constructor() {
    fun getConfigValue(context: Context, key: Int): String? = context.getString(key)

    companion object {
        private val instance = CoreConfigProvider()

        @JvmStatic
        fun getInstance(context: Context): CoreConfigProvider = instance
    }
}
