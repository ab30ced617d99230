/*
 * Writes to the platform log. Exceptions go at error level under the NP tag; messages go at debug
 * or info level under the caller's tag, with a null message written as empty text.
 */
package com.ixvevel.np.nplogger

import android.util.Log

object Logger {
    private const val TAG = "NP"

    @JvmStatic
    fun logException(e: Throwable?) {
        Log.e(TAG, e?.message, e)
    }

    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.d(tag, message ?: "")
    }

    @JvmStatic
    fun debug(tag: String, message: String?) {
        Log.d(tag, message ?: "")
    }

    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message ?: "")
    }
}
