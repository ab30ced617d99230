// Stand-in for the Google Mobile Ads SDK (not the real SDK): the Ad Manager request and banner.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.BaseAdView

class AdManagerAdRequest private constructor(extras: Map<Class<*>, Bundle>) : AdRequest(extras) {
    class Builder : AdRequest.Builder() {
        override fun build(): AdManagerAdRequest = AdManagerAdRequest(extras)
    }
}

class AdManagerAdView(context: Context) : BaseAdView(context)
