/*
 * Turns one DetailItem into a flat list: the item itself, then its content blocks, then its
 * related videos. It picks a row layout by each entry's type. bindItem fills each row using the
 * same type test, then tells the callback the row was shown. onRowTapped reads a row's data back
 * and reports it as an event. The master feed given to setItem is kept for building photo paths.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.adapter

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.url.ImageRequests
import com.ixvevel.np.data.model.detail.DetailItem
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.video.RelatedVideoItem
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailRowAdapter
import com.ixvevel.np.shared.ui.fragment.news.detail.font.FontSettings

/**
 * The rows of a story: its headline, its blocks in the chosen text size (an "img" block is a
 * photo, by its photo id) and its related videos. The callback hears each row shown, and each row
 * tapped (onRowTapped).
 */
class DetailItemAdapter(private val callback: Callback) : BaseAdapterViewHolder<Any>(R.layout.detail_row_text) {

    /**
     * This is implemented by the page that owns the rows; the adapter only calls it and never
     * changes it.
     */
    interface Callback {
        fun onItemEvent(owner: RecyclerItems?, adapterIndex: Int, eventType: String?, eventData: Any?)

        fun onItemDisplayed(di: ItemAdapter?, position: Int)
    }

    private var master: MasterFeed? = null

    fun setItem(context: Context?, item: DetailItem, master: MasterFeed?) {
        this.master = master
        // For example, an item with 3 blocks and 2 related videos gives 6 rows: the header at 0,
        // the blocks at 1 to 3 and the videos at 4 and 5.
        setItems(context, listOf<Any>(item) + item.blocks + item.relatedVideos)
    }

    /**
     * The order of the tests matters. Any entry that is neither a DetailItem nor a
     * RelatedVideoItem is cast to ContentBlock, so an entry of any other type would throw.
     */
    override fun getViewTypeForItem(position: Int, data: Any): Int = when {
        data is DetailItem -> R.layout.detail_row_header
        data is RelatedVideoItem -> R.layout.detail_row_video
        (data as DetailItem.ContentBlock).type == "img" -> R.layout.detail_row_photo
        else -> R.layout.detail_row_text
    }

    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int): RecyclerItems.BaseWidgetViewHolder =
        RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: Any) {
        val context = holder.baseContext
        when (data) {
            is DetailItem -> {
                val title = holder.findView<TextView>(R.id.title)
                title.text = data.title
                // The headline and the body text both take their size from FontSettings, so
                // rebinding the rows picks up a new text size.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSettings.getTextSize(context, 6f))
                holder.findView<TextView>(R.id.byline).text = listOfNotNull(data.byline, data.dateLine).joinToString(" · ")
            }
            is RelatedVideoItem -> holder.findView<TextView>(R.id.title).text = data.title
            is DetailItem.ContentBlock -> if (data.type == "img") {
                // The photo path is built from the master feed and the block's first text. An
                // "img" block with no texts passes null.
                imageManager().imageLoader.load(holder.findView<ImageView>(R.id.image), ImageRequests.buildPhotoPath(master, data.texts.firstOrNull()))
            } else {
                val text = holder.findView<TextView>(R.id.text)
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSettings.getTextSize(context))
                // A "p" block shows only its first text. A list block is built by blockText, with
                // its margin gap read from resources.
                text.text = DetailRowAdapter.blockText(data, text.paint, context.resources.getDimensionPixelSize(R.dimen.detail_list_gap))
            }
        }
        // Every row bound here, whatever its type, is reported to the callback.
        callback.onItemDisplayed(this, position)
    }

    /** A row was tapped: the callback hears "video" with a related video, else "tap" with the row's data. */
    fun onRowTapped(position: Int) {
        val data = getItem(position)
        // owner is null and position is the row's index in this adapter. In the example above, a
        // tap at position 4 reports "video".
        callback.onItemEvent(null, position, if (data is RelatedVideoItem) "video" else "tap", data)
    }
}
