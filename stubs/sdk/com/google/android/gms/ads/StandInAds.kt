// Stand-in for the Google Mobile Ads SDK (not the real SDK): the ad view, request and size classes the
// app calls. A request with a unit id answers with a plain placeholder ad view; without one it fails.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

open class AdRequest protected constructor(val extras: Map<Class<*>, Bundle>) {
    open class Builder {
        protected val extras = LinkedHashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapter: Class<*>, bundle: Bundle): Builder = apply { extras[adapter] = bundle }

        fun addCustomEventExtrasBundle(event: Class<*>, bundle: Bundle): Builder = apply { extras[event] = bundle }

        open fun build(): AdRequest = AdRequest(extras)
    }

    companion object {
        const val ERROR_CODE_INVALID_REQUEST = 1
    }
}

class AdSize(val width: Int, val height: Int)

/** Callbacks of a banner load. */
abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

/** A banner: loading with a unit id fills it with a grey "Ad" placeholder. */
open class BaseAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var adSizes: Array<out AdSize> = emptyArray()

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isNullOrEmpty()) {
                adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
                return@post
            }
            val size = adSizes.firstOrNull()
            val density = resources.displayMetrics.density
            removeAllViews()
            addView(TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
                setBackgroundColor(Color.LTGRAY)
            }, LayoutParams(
                if (size == null) LayoutParams.MATCH_PARENT else (size.width * density).toInt(),
                ((size?.height ?: 50) * density).toInt()
            ))
            adListener?.onAdLoaded()
        }
    }
}
