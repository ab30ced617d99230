/*
 * Holds a section header's title, subtitle, date line and web url. Its parse reads nothing from
 * the reader and returns the instance as it is.
 */
package com.ixvevel.np.data.model.section

import android.util.JsonReader
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.section.base.SectionType

class SectionHeader : SectionType(), JsonParsable {

    var title: String? = null
    var subtitle: String? = null
    var dateLine: String? = null
    var webUrl: String? = null

    override fun parse(reader: JsonReader): SectionHeader? {
        return this
    }

}
