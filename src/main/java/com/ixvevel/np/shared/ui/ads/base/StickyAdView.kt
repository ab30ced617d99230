package com.ixvevel.np.shared.ui.ads.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ixvevel.np.shared.managers.AppConfigHelper

/**
 * Hosts a single sticky ad view at a time and hides it on a timer. Once setViewAttached(true) has
 * been called, later attachAdView calls are ignored.
 */
class StickyAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), StickyAdTarget {
    private var attached = false
    private val hideRunnable = Runnable { hideAfterDelay(this) }

    private fun hideAfterDelay(stickyAdView: StickyAdView) {
        stickyAdView.hide()
    }

    override fun attachAdView(view: View?) {
        if (attached || view == null) {
            return
        }
        // seconds the sticky ad stays on screen
        val duration = AppConfigHelper.ConfigProvider.getConfig(context).stickyAdDuration
        if (duration <= 0) {
            return
        }
        // A view can have only one parent, so it is detached from its current one before addView
        // here.
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
        removeAllViews()
        addView(view)
        visibility = View.VISIBLE
        // The config value is in seconds. For example, 5 becomes 5000 ms before hide runs.
        // An earlier ad's pending hide is dropped first, so the new ad gets its full time.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, duration * 1000L)
    }

    fun hide() {
        removeAllViews()
        visibility = GONE
    }

    override fun setViewAttached(attached: Boolean) {
        this.attached = attached
        if (attached) {
            hide()
        }
    }
}
