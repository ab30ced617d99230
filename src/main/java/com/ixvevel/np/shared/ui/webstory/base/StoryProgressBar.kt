package com.ixvevel.np.shared.ui.webstory.base

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout

/**
 * The bar of one slide: it fills over the slide's duration and then tells its callback. A skip
 * fills it at once, a step back empties it; both tell the callback as a finished run would.
 */
class StoryProgressBar(context: Context) : FrameLayout(context) {
    var callback: ProgressBarCallback? = null
    private var duration = 5000L
    private val fill = View(context)
    /** When the running bar started, moved on by the time it spent paused; 0 when none runs. */
    private var startTime = 0L
    private var pausedAt = 0L
    private val ticker = object : Runnable {
        override fun run() {
            val progress = (SystemClock.uptimeMillis() - startTime).toFloat() / duration
            if (progress < 1f) {
                show(progress)
                postDelayed(this, FRAME_MS)
            } else {
                stop()
                show(1f)
                callback?.onFinished()
            }
        }
    }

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
        removeCallbacks(ticker)
        startTime = 0L
        pausedAt = 0L
    }

    fun start() {
        stop()
        show(0f)
        startTime = SystemClock.uptimeMillis()
        callback?.onStart()
        postDelayed(ticker, FRAME_MS)
    }

    fun pause() {
        if (startTime == 0L || pausedAt != 0L) return
        pausedAt = SystemClock.uptimeMillis()
        removeCallbacks(ticker)
    }

    fun resume() {
        if (pausedAt == 0L) return
        startTime += SystemClock.uptimeMillis() - pausedAt
        pausedAt = 0L
        postDelayed(ticker, FRAME_MS)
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

    companion object {
        private const val FRAME_MS = 50L
    }
}
