/*
 * Draws a letter label such as "b. " in the leading margin of a span's first line and indents
 * every line of the span by the label's measured width plus gap.
 */
package app.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan

class AlphabetMarginSpan(textPaint: TextPaint, prefix: Char?, private val gap: Int) : LeadingMarginSpan {

    private val textPrefix: String
    private val offset: Int

    init {
        textPrefix = "$prefix. "
        // The width is measured once, with the constructor's paint; for example, a 14-pixel label
        // with gap 10 gives a 24-pixel margin on every line.
        offset = textPaint.measureText(textPrefix).toInt()
    }


    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        if (text is Spanned) {
            val spanStart = text.getSpanStart(this)
            //Draw only the first time
            if (spanStart == start) {
                c.drawText(textPrefix, x.toFloat(), baseline.toFloat(), p)
            }
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return offset + gap
    }

}
