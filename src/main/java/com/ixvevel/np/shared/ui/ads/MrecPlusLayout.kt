package com.ixvevel.np.shared.ui.ads

import android.view.View

/** The MREC-plus ad row: its view type, and its view switched on while the row is on screen. */
object MrecPlusLayout {
    const val LAYOUT_TYPE = 3

    @JvmStatic
    fun prepare(view: View?) {
        view?.isActivated = false
    }

    @JvmStatic
    fun setActive(view: View?, active: Boolean) {
        view?.isActivated = active
    }
}
