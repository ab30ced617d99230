package com.ixvevel.np.shared.ui.fragment.home.election.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ixvevel.np.data.model.parsing.PartyModel

/**
 * The seat ring of an election result: over a ring of the ring colour, one arc a section, clockwise
 * from the start angle, each sweeping its share of the total count.
 */
class ElectionChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val sectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    private var inset = 0.0
    private var gap = 0.0
    private var startAngle = 0f
    private var totalCount = 0

    /** The sections drawn, in order. */
    var sections: List<PartyModel> = emptyList()
        private set

    /**
     * inset: the share of the view's size left clear around the ring; gap: the blank between two
     * sections, as a share of the ring width; startAngle: where the first section starts, in
     * degrees clockwise from three o'clock.
     */
    fun setGeometry(inset: Double, gap: Double, startAngle: Float) {
        this.inset = inset
        this.gap = gap
        this.startAngle = startAngle
    }

    fun setRingStyle(width: Float, color: Int) {
        ringPaint.strokeWidth = width
        ringPaint.color = color
        sectionPaint.strokeWidth = width
    }

    fun setTotalCount(count: Int) {
        totalCount = count
    }

    fun setChartSectionList(list: ArrayList<out PartyModel>) {
        sections = ArrayList(list)
    }

    fun render() = invalidate()

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        val pad = (size * inset).toFloat() + ringPaint.strokeWidth / 2
        bounds.set((width - size) / 2 + pad, (height - size) / 2 + pad, (width + size) / 2 - pad, (height + size) / 2 - pad)
        if (bounds.width() <= 0) return
        canvas.drawOval(bounds, ringPaint)
        if (totalCount <= 0) return
        val gapAngle = Math.toDegrees(gap * ringPaint.strokeWidth / (bounds.width() / 2)).toFloat()
        var angle = startAngle
        for (section in sections) {
            val sweep = 360f * section.seats / totalCount
            sectionPaint.color = section.color
            if (sweep > gapAngle) canvas.drawArc(bounds, angle, sweep - gapAngle, false, sectionPaint)
            angle += sweep
        }
    }
}
