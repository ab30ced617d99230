package com.ixvevel.np.shared.ui.webstory.detail.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/** A pager whose page turns can be slowed down by a factor. */
class WebStoryPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var factor = 1.0

    init {
        // ViewPager keeps its scroller private; a slower one is put in its place.
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        val interpolator = ViewPager::class.java.getDeclaredField("sInterpolator").apply { isAccessible = true }.get(null) as Interpolator
        field.set(this, object : Scroller(context, interpolator) {
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                super.startScroll(startX, startY, dx, dy, (duration * factor).toInt())
            }
        })
    }

    fun setScrollDurationFactor(factor: Double) {
        this.factor = factor
    }
}
