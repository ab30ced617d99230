package com.ixvevel.np.shared.ui.webstory.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.view.animation.LinearInterpolator

/**
 * The bar of one slide: it fills over the slide's duration and then tells its callback. A skip
 * fills it at once, a step back empties it; both tell the callback as a finished run would.
 */
class StoryProgressBar(context: Context) : FrameLayout(context) {
    var callback: ProgressBarCallback? = null
    private var duration = 5000L
    private var animator: ValueAnimator? = null
    private val fill = View(context)

    interface ProgressBarCallback {
        fun onFinished()
        fun onStart()
    }

    init {
        setBackgroundColor(Color.argb(90, 255, 255, 255))
        minimumHeight = 6
        fill.setBackgroundColor(Color.WHITE)
        fill.pivotX = 0f
        addView(fill, LayoutParams(LayoutParams.MATCH_PARENT, 6))
        show(0f)
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    private fun show(progress: Float) {
        fill.scaleX = progress
    }

    private fun stop() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    fun start() {
        stop()
        show(0f)
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration).apply {
            interpolator = LinearInterpolator()
            addUpdateListener { show(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    callback?.onFinished()
                }
            })
            callback?.onStart()
            start()
        }
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    /** Shows the bar full, telling no one. */
    fun finish() {
        stop()
        show(1f)
    }

    /** Shows the bar empty, telling no one. */
    fun reset() {
        stop()
        show(0f)
    }

    /** Stops the bar for good. */
    fun clear() {
        stop()
        callback = null
    }

    fun startNext() {
        finish()
        callback?.onFinished()
    }

    fun startPrevious() {
        reset()
        callback?.onFinished()
    }
}
