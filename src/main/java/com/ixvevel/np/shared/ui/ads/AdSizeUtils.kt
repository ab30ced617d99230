package com.ixvevel.np.shared.ui.ads

import com.google.android.gms.ads.AdSize

object AdSizeUtils {
    /** The slot's sizes as SDK sizes, then the extra size when there is one. */
    @JvmStatic
    fun toAdSizes(sizes: Array<AdBuilder.Size>?, adSize: AdSize?): Array<AdSize> =
        (sizes.orEmpty().map { AdSize(it.width, it.height) } + listOfNotNull(adSize)).toTypedArray()
}
