package com.ixvevel.np.shared.brief.customViewPager

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Stacks the brief cards: the pager's sideways slide is cancelled, the current card slides up and
 * off, and the next one waits in place under it (the pager draws in reverse order).
 */
class BriefPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = page.width * -position
        page.translationY = if (position < 0) position * page.height else 0f
    }
}
