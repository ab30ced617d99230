package com.ixvevel.np.shared.ui.ads

import android.view.View
import com.ixvevel.np.shared.R

/** The MREC-plus ad row: its view type, and its view switched on while the row is on screen. */
object MrecPlusLayout {
    @JvmField
    val LAYOUT_TYPE = R.layout.ad_row_mrec_plus

    @JvmStatic
    fun prepare(view: View?) {
        view?.isActivated = false
    }

    @JvmStatic
    fun setActive(view: View?, active: Boolean) {
        view?.isActivated = active
    }
}
