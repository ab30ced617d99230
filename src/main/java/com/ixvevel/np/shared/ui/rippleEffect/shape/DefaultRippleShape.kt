/*
 * Draws one ring centred at (x, y) with the given radius; subclasses may draw other shapes.
 */
package com.ixvevel.np.shared.ui.rippleEffect.shape

import android.graphics.Canvas
import android.graphics.Paint

/** A ripple ring: a circle. */
open class DefaultRippleShape {
    open fun draw(canvas: Canvas, x: Float, y: Float, radius: Float, paint: Paint) {
        canvas.drawCircle(x, y, radius, paint)
    }
}
