// Stand-in for the PubMatic OpenWrap SDK (not the real SDK): the Ad Manager event handler of an
// interstitial, holding the unit id and a listener that adds to the Ad Manager request.
package com.pubmatic.sdk.openwrap.eventhandler.dfp

import android.app.Activity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.pubmatic.sdk.openwrap.core.POBBid

class DFPInterstitialEventHandler(val activity: Activity, val adUnitId: String?) {
    fun interface DFPConfigListener {
        fun configure(builder: AdManagerAdRequest.Builder, bid: POBBid?)
    }

    var configListener: DFPConfigListener? = null
        private set

    fun setConfigListener(listener: DFPConfigListener) {
        configListener = listener
    }
}
