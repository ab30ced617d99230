package com.ixvevel.np.shared.ui.ads

/** Collects what one ad slot asks for and builds the request the manager sends. */
interface AdBuilder {
    /** A banner size in dp. */
    class Size(val width: Int, val height: Int)

    fun getIdentifier(): Int
    fun build(): AdRequestConfig
    fun addExtras(values: HashMap<String, String>)
    fun setSlot(slot: Int)
    fun setUnitId(unitId: String)
    fun setSizes(sizes: Array<Size>)
    fun isEnabled(): Boolean
    fun normalizeExtras(hashMap: HashMap<String, String>): HashMap<String, String>
}
