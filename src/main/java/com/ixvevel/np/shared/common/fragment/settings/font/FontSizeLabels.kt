package com.ixvevel.np.shared.common.fragment.settings.font

/** The names of the article text sizes, smallest first; a saved size is an index into them. */
object FontSizeLabels {
    @JvmField
    val labels = arrayOf("Small", "Medium", "Large", "Extra large")
}
