// Stand-in for the Nimbus Google adapter (not the real SDK): the custom event class and its request
// parameters.
package com.adsbynimbus.google

import android.os.Bundle

class NimbusCustomEventBanner {
    companion object {
        @JvmStatic
        fun newRequestParameters(position: String, screenPosition: Int): Bundle = Bundle().apply {
            putString("position", position)
            putInt("screen_position", screenPosition)
        }
    }
}
