package com.ixvevel.np.shared.brief.customViewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A pager of brief cards that moves vertically: a drag up shows the next card. */
class BriefViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    // The pager reads drags along x, so a touch's x and y are swapped on the way in.
    private fun swapXY(ev: MotionEvent): MotionEvent {
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))
}
