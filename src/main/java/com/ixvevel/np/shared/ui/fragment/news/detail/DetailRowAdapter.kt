package com.ixvevel.np.shared.ui.fragment.news.detail

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.view.ViewGroup
import app.text.span.AlphabetMarginSpan
import app.text.span.BulletMarginSpan
import app.text.span.NumberedMarginSpan
import com.ixvevel.np.data.model.detail.DetailItem
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.recycler.adapters.base.RecyclerItems

/**
 * Rows of an article page drawn from one layout, each filled by [binder]; the rows tell the
 * listener when they come into view.
 */
class DetailRowAdapter(
    layoutId: Int,
    adapterId: Int,
    private val listener: DetailActionListener?,
    private val binder: (ItemAdapter.ViewHolder, Any) -> Unit
) : BaseAdapterViewHolder<Any>(layoutId) {

    init {
        setAdapterId(adapterId)
    }

    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int): RecyclerItems.BaseWidgetViewHolder =
        RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: Any) {
        binder(holder, data)
        listener?.onAdapterInteraction(this, position)
    }

    companion object {
        /** A story block as text: a list gets one line per entry, its bullet, number or letter drawn in the margin. */
        @JvmStatic
        fun blockText(block: DetailItem.ContentBlock, paint: TextPaint, gap: Int): CharSequence {
            if (block.type == "p") return block.texts.firstOrNull() ?: ""
            val text = SpannableStringBuilder()
            block.texts.forEachIndexed { i, entry ->
                val start = text.length
                text.append(entry)
                if (i < block.texts.size - 1) text.append('\n')
                val span = when (block.type) {
                    "ol" -> NumberedMarginSpan(paint, i + 1, gap)
                    "ola" -> AlphabetMarginSpan(paint, 'a' + i, gap)
                    else -> BulletMarginSpan(gap / 3, gap)
                }
                text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return text
        }
    }
}
