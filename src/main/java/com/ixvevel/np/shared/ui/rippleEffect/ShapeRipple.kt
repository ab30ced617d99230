/*
 * Each frame derives a progress value from the uptime clock modulo PERIOD. The ring's radius grows
 * from 0 to half the view's smaller side, while its alpha falls from 255 to 0, and then the cycle
 * restarts.
 */
package com.ixvevel.np.shared.ui.rippleEffect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.ixvevel.np.shared.ui.rippleEffect.shape.DefaultRippleShape

/** Rings of its shape that grow from the centre and fade, over and over, while it is shown. */
class ShapeRipple @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }
    private var shape: DefaultRippleShape? = null

    fun setRippleShape(shape: DefaultRippleShape) {
        this.shape = shape
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val shape = shape ?: return
        val max = minOf(width, height) / 2f
        // For example, at uptime 1500 ms, 1500 % 1200 = 300, so progress is 0.25, the radius is a
        // quarter of max and alpha is 191.
        val progress = SystemClock.uptimeMillis() % PERIOD / PERIOD.toFloat()
        paint.alpha = (255 * (1 - progress)).toInt()
        shape.draw(canvas, width / 2f, height / 2f, max * progress, paint)
        // Each draw asks for the next frame, so the animation runs while a shape is set.
        postInvalidateOnAnimation()
    }

    private companion object {
        const val PERIOD = 1200L
    }
}
