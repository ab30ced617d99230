package com.ixvevel.np.data.model.section

import com.ixvevel.np.data.model.mapping.SectionTypeMapper

object SectionCache {
    /**
     * Returns [known, visible]: a section is known when its type is one the app has a screen for
     * (or includeUnknown), and visible when it is known and not hidden (or includeHidden).
     */
    @JvmStatic
    fun visibilityOf(section: Section, includeUnknown: Boolean, includeHidden: Boolean): BooleanArray {
        val known = includeUnknown || section.type != 0
        return booleanArrayOf(known, known && (includeHidden || !section.isHidden))
    }
}
