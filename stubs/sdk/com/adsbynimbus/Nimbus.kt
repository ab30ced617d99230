// Stand-in for the Nimbus SDK (not the real SDK): initialisation and loggers.
package com.adsbynimbus

import android.content.Context

object Nimbus {
    interface Logger {
        /** The SDK's logger at a android.util.Log level. */
        class Default(val level: Int) : Logger
    }

    private var keys: Pair<String, String>? = null
    private val loggers = ArrayList<Logger>()

    @JvmStatic
    fun initialize(context: Context, publisherKey: String, apiKey: String) {
        keys = publisherKey to apiKey
    }

    @JvmStatic
    fun addLogger(logger: Logger) {
        loggers.add(logger)
    }
}
