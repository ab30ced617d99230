/*
 * Shared ad helpers: process-wide flags, filtering of extras, Nimbus banner extras chosen by slot,
 * a comma-joined section string and conversion of extras to a Bundle.
 */
package com.ixvevel.np.shared.ui.ads.utils

import android.os.Bundle
import android.text.TextUtils

import com.adsbynimbus.google.NimbusCustomEventBanner
import com.google.android.gms.ads.AdRequest

import app.util.url.ParseUtils

object AdUtils {
    @JvmField
    var personalized: Boolean = true
    @JvmField
    var debugMode: Boolean = false

    @JvmField
    var sessionCount = 0

    @JvmStatic
    fun copyNonEmpty(hashMap: HashMap<String, String>): HashMap<String, String> {
        val copy = HashMap<String, String>()
        for ((key, value) in hashMap) {
            // TextUtils.isEmpty is true for null and for "", so either on key or value skips the
            // entry.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue
            copy[key] = value
        }
        return copy
    }

    @JvmStatic
    fun addNimbusExtras(builder: AdRequest.Builder, slot: Int) {
        // Slots 1 and 2 each get their own placement; every other slot, including 0, gets the
        // third.
        val placementId =
            if (slot == 1) "320x50_ATF_AOS" else if (slot == 2) "320x50_BTF_AOS" else "300x250_MREC_AOS"
        builder.addCustomEventExtrasBundle(
            NimbusCustomEventBanner::class.java,
            NimbusCustomEventBanner.newRequestParameters(placementId, 4)
        )
    }

    @JvmStatic
    fun buildSectionString(hashMap: HashMap<String, String>): String {
        val section = hashMap["Section"]
        val subScn = hashMap["SubSCN"]
        val lastSubScn = hashMap["LastSubSCN"]
        // Keys missing from the map reach join as null arguments.
        return ParseUtils.join(
            ",",
            section,  // Section
            subScn,  // Sub Section
            lastSubScn // Last Sub Section
        )
    }

    @JvmField
    var lastSection = ""

    @JvmField
    var nimbusEnabled = false

    @JvmStatic
    fun toBundle(hashMap: HashMap<String, String>): Bundle {
        val bundle = Bundle()
        // npa is written before the loop, so an extras entry keyed npa would overwrite it.
        if (!personalized) {
            bundle.putString("npa", "1")
        }
        for ((key, value) in hashMap) {
            bundle.putString(key, value)
        }
        return bundle
    }
}
