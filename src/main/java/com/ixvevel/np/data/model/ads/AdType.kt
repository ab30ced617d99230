package com.ixvevel.np.data.model.ads

object AdType {
    const val NONE = 0
    const val DFP = 1
    const val CTN = 2

    // Maps an ad type name from a feed to its id; 0 when unknown.
    @JvmStatic
    fun parseType(value: String?): Int = when (value?.lowercase()) {
        "dfp" -> DFP
        "ctn" -> CTN
        else -> NONE
    }
}
