/*
 * Draws a filled circle in the leading margin of a span's first line and indents each line by the
 * circle's diameter plus gapWidth. The paint's style, and its color when a custom color is used,
 * are changed for the bullet and restored afterwards, so text drawn with the same paint is
 * unaffected.
 */
package app.text.span

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class BulletMarginSpan(private val bulletRadius: Int, private val gapWidth: Int) : LeadingMarginSpan {
    private var customColor: Int = 0
    private var useCustomColor = false
    private var circlePath: Path? = null

    @SuppressLint("NewApi")
    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        // The text must be Spanned; the cast throws for plain text.
        val spanStart = (text as Spanned).getSpanStart(this)
        //Draw only the first time
        if (spanStart == start) {
            val oldStyle = p.style
            // The color is saved and changed only when useCustomColor is true; otherwise the
            // bullet uses the text paint's current color.
            val oldColor = if (useCustomColor) p.color else 0
            if (useCustomColor) p.color = customColor
            p.style = Paint.Style.FILL
            if (c.isHardwareAccelerated) {
                // Each span builds its path once, with its own radius.
                if (circlePath == null) {
                    circlePath = Path()
                    circlePath!!.addCircle(0f, 0f, 1.2f * bulletRadius, Path.Direction.CW)
                }
                c.save()
                // dir is -1 for right-to-left paragraphs, so the center moves left of x instead of
                // right; the vertical center is the middle of the line.
                c.translate(x + dir * (bulletRadius * 1.2f + 1), (top + bottom) / 2.0f)
                c.drawPath(circlePath!!, p)
                c.restore()
            } else {
                // Without hardware acceleration the circle is drawn directly with bulletRadius,
                // smaller than the 1.2 times radius used for the path above.
                c.drawCircle((x + dir * (bulletRadius + 1)).toFloat(), (top + bottom) / 2.0f, bulletRadius.toFloat(), p)
            }
            if (useCustomColor) {
                p.color = oldColor
            }
            p.style = oldStyle
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // For bulletRadius 4 and gapWidth 8, the margin is 16 pixels.
        return 2 * bulletRadius + gapWidth
    }

}
