/*
 * Sets up the Nimbus ad SDK when enabled, choosing the test or live API key from the debug flag.
 * It then registers an OpenRTB App description built from string resources and the package name,
 * and adds a default logger in debug builds.
 */
package com.ixvevel.np.shared.nimbus

import android.content.Context
import com.adsbynimbus.Nimbus
import com.adsbynimbus.openrtb.request.App
import com.adsbynimbus.request.RequestManager
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.ads.utils.AdUtils

class NimbusInitializer {
    companion object {
        @JvmStatic
        fun init(context: Context) {
            // Disabled means no SDK setup and no app registration at all.
            if (!isEnabled()) return
            val debug = context.resources.getBoolean(R.bool.debug_enabled)
            val apiKeyId = if (debug) R.string.nimbusApiKeyTest else R.string.nimbusApiKey
            val pkgName = context.packageName
            val openRtb = App()

            Nimbus.initialize(context, context.getString(R.string.nimbusPubKey), context.getString(apiKeyId))
            openRtb.name = context.getString(R.string.app_content_title)
            openRtb.domain = context.getString(R.string.iBeatDomain)
            openRtb.bundle = pkgName
            openRtb.storeurl = "https://play.google.com/store/apps/details?id=$pkgName"
            // Registered after every field is filled, so requests carry the complete description.
            RequestManager.setApp(openRtb)

            if (debug) {
                Nimbus.addLogger(Nimbus.Logger.Default(2))
            }
        }

        fun isEnabled(): Boolean = AdUtils.nimbusEnabled
    }
}
