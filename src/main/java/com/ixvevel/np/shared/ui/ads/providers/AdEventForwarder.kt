package com.ixvevel.np.shared.ui.ads.providers

import com.pubmatic.sdk.common.f_2
import com.pubmatic.sdk.openwrap.b.a
import com.ixvevel.np.shared.ui.ads.AdEventListener

/**
 * Each override calls super first. It then forwards to the listener only if the listener is
 * non-null, always passing null as the first argument.
 */
class AdEventForwarder(private val listener: AdEventListener?) : a.a_2() {
    override fun a(ad: a) {
        super.a(ad)
        listener?.onAdClosed(null)
    }

    override fun d(ad: a, error: f_2) {
        super.d(ad, error)
        listener?.onAdFailed(null, error.b())
    }

    override fun e(ad: a, error: f_2) {
        super.e(ad, error)
        listener?.onAdFailed(null, error.b())
    }

    override fun f(ad: a) {
        super.f(ad)
        listener?.onAdClosed(null)
    }

    override fun g(ad: a) {
        super.g(ad)
        listener?.onAdLoaded(null, ad)
    }
}
