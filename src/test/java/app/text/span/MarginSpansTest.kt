/*
 * Checks the leading margins of three list-prefix spans. The bullet span must return 16 for the
 * arguments 4 and 8. The numbered and alphabet spans must return the measured width of "12." or
 * "b. " at text size 20, plus a gap of 6.
 */
package app.text.span

import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarginSpansTest {

    @Test
    fun marginsAreThePrefixWidthPlusTheGap() {
        val paint = TextPaint().apply { textSize = 20f }
        assertEquals(16, BulletMarginSpan(4, 8).getLeadingMargin(true))
        assertEquals(paint.measureText("12.").toInt() + 6, NumberedMarginSpan(paint, 12, 6).getLeadingMargin(true))
        assertEquals(paint.measureText("b. ").toInt() + 6, AlphabetMarginSpan(paint, 'b', 6).getLeadingMargin(false))
    }
}
