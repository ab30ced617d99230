/*
 * Draws a live blog's pinned key events as one row whose inner list is rebuilt from the stored
 * items at each bind. setPinnedItems replaces that copy and asks for a redraw, and getItemCount
 * gives the row only while the copy holds an item.
 */
package com.ixvevel.np.shared.screens.adapters.liveblog

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.ixvevel.np.data.model.feed2.FeedItem
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView

/** The pinned key events of the live blog, under one heading; no row when there are none. */
class FooterAdapter(private val languageCode: Int) : BaseWidgetAdapter(R.layout.liveblog_key_events) {
    private val pinnedItems = ArrayList<FeedItem>()

    /**
     * Keeps its own copy of the items rather than the caller's list; null clears it, which takes
     * the row away.
     */
    fun setPinnedItems(items: List<FeedItem>?) {
        pinnedItems.clear()
        if (items != null) pinnedItems.addAll(items)
        notifyDataChanged()
    }

    override fun getItemCount(): Int = if (pinnedItems.isEmpty()) 0 else 1

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        val list = holder.findView<LinearLayout>(R.id.key_events)
        // A recycled holder may still carry the rows of an earlier bind; without this they would
        // pile up under the new ones.
        list.removeAllViews()
        for (item in pinnedItems) {
            // Each title gets its own inflated text view, added to the list only by the addView
            // below, since attachToRoot is false.
            val row = LayoutInflater.from(list.context).inflate(R.layout.liveblog_key_event, list, false) as LanguageFontTextView
            row.setLanguage(languageCode)
            row.text = item.title
            list.addView(row)
        }
    }
}
