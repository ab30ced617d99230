package com.ixvevel.np.core.application

import android.content.Context

object AppContexts {
    /** The application of a context; the app's Application is its AppComponent. */
    @JvmStatic
    fun from(context: Context): Context = context.applicationContext
}
