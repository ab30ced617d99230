/*
 * Moves a view like TranslateAnimation, but can be frozen and continued. pause() only sets a flag,
 * and the next getTransformation call records how far the animation has run. Each later call while
 * paused shifts startTime so super always sees that same elapsed time. resume() clears the flag,
 * so the movement continues from the frozen point.
 */
package com.ixvevel.np.shared.webstory.animation

import android.view.animation.Transformation
import android.view.animation.TranslateAnimation

class PausableTranslateAnimation(
        fromXType: Int,
        fromXValue: Float,
        toXType: Int,
        toXValue: Float,
        fromYType: Int,
        fromYValue: Float,
        toYType: Int,
        toYValue: Float
) :
        TranslateAnimation(
                fromXType,
                fromXValue,
                toXType,
                toXValue,
                fromYType,
                fromYValue,
                toYType,
                toYValue
        ) {

    /**
     * Zero is also the "not captured" marker. If the pause lands exactly on the start frame, the
     * offset is captured again on the next frame.
     */
    private var pauseOffset: Long = 0

    private var paused = false

    /**
     * Pause the animation where it is.
     */
    fun pause() {
        if (paused) {
            return
        }
        pauseOffset = 0
        paused = true
    }

    /**
     * Resume the animation from where it was paused.
     */
    fun resume() {
        paused = false
    }

    /**
     * This overrides the two-argument overload, unlike the scale variant, which overrides the one
     * taking a scale factor.
     */
    override fun getTransformation(currentTime: Long, outTransformation: Transformation): Boolean {
        if (paused && pauseOffset == 0L) {
            pauseOffset = currentTime - startTime
        }
        if (paused) {
            startTime = currentTime - pauseOffset
        }
        return super.getTransformation(currentTime, outTransformation)
    }
}
