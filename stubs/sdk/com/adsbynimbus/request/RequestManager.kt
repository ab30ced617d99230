// Stand-in for the Nimbus SDK (not the real SDK): holds the OpenRTB app sent with requests.
package com.adsbynimbus.request

import com.adsbynimbus.openrtb.request.App

object RequestManager {
    private var app: App? = null

    @JvmStatic
    fun setApp(app: App) {
        this.app = app
    }
}
