package com.ixvevel.np.data.model.ads

/**
 * The ad slots of a page: slot 1 is the primary ad, 2 the secondary and 3 the tertiary.
 */
class AdInfo {
    val adTypes = IntArray(4)
    val adCodes = arrayOfNulls<String>(4)

    fun setAdSlot(slot: Int, type: Int, code: String?) {
        adTypes[slot] = type
        adCodes[slot] = code
    }
}
