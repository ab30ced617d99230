/*
 * Declares how a host takes a sticky ad view and learns its attach state.
 */
package com.ixvevel.np.shared.ui.ads.base

import android.view.View

interface StickyAdTarget {
    fun attachAdView(view: View?)
    fun setViewAttached(attached: Boolean)

    companion object
}
