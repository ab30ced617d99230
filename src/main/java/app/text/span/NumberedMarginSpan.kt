/*
 * Draws a number label such as "3." at the start of its span's first line and indents every line
 * of the span by the label's measured width plus gap.
 */
package app.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan

class NumberedMarginSpan(textPaint: TextPaint, number: Int, private val gap: Int) : LeadingMarginSpan {

    private val textPrefix: String
    private val offset: Int

    init {
        // No space follows the period, so all spacing between the label and the text comes from
        // gap.
        textPrefix = "$number."
        offset = textPaint.measureText(textPrefix).toInt()
    }

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        if (text is Spanned) {
            val spanStart = text.getSpanStart(this)
            //Draw only the first time
            if (spanStart == start) {
                // The label is drawn at the margin's x on the line's baseline with the paint
                // passed in, not the paint measured in init.
                c.drawText(textPrefix, x.toFloat(), baseline.toFloat(), p)
            }
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return offset + gap
    }

}
