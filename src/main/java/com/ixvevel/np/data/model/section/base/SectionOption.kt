/*
 * Plain holder for an option's name, summary and enabled flag, which starts as false.
 */
package com.ixvevel.np.data.model.section.base

class SectionOption {
    var name: String? = null
    var summary: String? = null
    var enabled: Boolean = false

    companion object

}
