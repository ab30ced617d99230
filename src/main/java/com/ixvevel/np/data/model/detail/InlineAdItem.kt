package com.ixvevel.np.data.model.detail

/** An ad page among the stories of the detail pager, every [frequency] stories when enabled. */
class InlineAdItem(private val enabled: Boolean, private val frequency: Int) : DetailListItem {
    override val type: Int get() = 1

    override fun isAd(): Boolean = true

    fun isEnabled(): Boolean = enabled

    fun getFrequency(): Int = frequency
}
