package com.ixvevel.np.shared.webstory.animation

import android.view.View

import androidx.viewpager.widget.ViewPager

// Rotates each page around the edge it shares with the neighbouring page.
class RotatePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = if (position < 0) page.width * 1f else 0f
        page.pivotY = page.height * 0.5f
        // Position -1 to 1 maps to -90 to 90 degrees, so a page one slot away is seen edge-on.
        page.rotationY = 90f * position
    }
}
