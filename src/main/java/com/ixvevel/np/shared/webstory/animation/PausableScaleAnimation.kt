/*
 * Scales a view like ScaleAnimation, but can be frozen and continued. pause() only sets a flag.
 * While the flag is set, each getTransformation call moves startTime forward so the elapsed time
 * stays fixed. resume() clears the flag and leaves startTime where the last paused frame put it,
 * so the scale continues from the frozen point.
 */
package com.ixvevel.np.shared.webstory.animation

import android.view.animation.ScaleAnimation
import android.view.animation.Transformation

class PausableScaleAnimation(
        fromX: Float,
        toX: Float,
        fromY: Float,
        toY: Float,
        pivotXType: Int,
        pivotXValue: Float,
        pivotYType: Int,
        pivotYValue: Float
) :
        ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue) {

    /**
     * Elapsed milliseconds captured on the first paused frame. Zero means it has not been captured
     * yet.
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

    override fun getTransformation(currentTime: Long, outTransformation: Transformation?,
                                   scale: Float): Boolean {
        // Example: startTime 1000, first paused frame at 1400 gives offset 400. A frame at 2000
        // then sets startTime to 1600, so super still sees 400 ms elapsed.
        if (paused && pauseOffset == 0L) {
            pauseOffset = currentTime - startTime
        }
        if (paused) {
            startTime = currentTime - pauseOffset
        }
        return super.getTransformation(currentTime, outTransformation, scale)
    }
}
