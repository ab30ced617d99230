/*
 * Shows one headline row as the header of a BaseItemAdapter list. The first showHeadline call adds
 * a HeadlineItem that holds the title and languageId. Later calls only ask position 0 to rebind,
 * so the header keeps the title and language it was built with. The item creates a
 * HeadlineViewHolder, which sets the font language once, and each bind writes the stored title.
 */
package com.ixvevel.np.shared.ui.fragment.livetv

import android.content.Context
import android.view.ViewGroup
import com.ixvevel.np.recycler.adapters.base.BaseItemAdapter
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView

class LiveTvHeadlineAdapter : BaseItemAdapter() {
    fun showHeadline(headline: String, languageId: Int) {
        if (header == null) {
            addHeader(HeadlineItem(R.layout.live_tv_listing_headline, languageId, headline))
        } else {
            notifyItemChanged(0)
        }
    }

    private class HeadlineItem(layoutRes: Int, private val languageId: Int, private val title: String) : BaseWidgetAdapter(layoutRes) {

        override fun createWidgetHolder(context: Context, parent: ViewGroup, layoutRes: Int, viewType: Int): RecyclerItems.BaseWidgetViewHolder {
            return HeadlineViewHolder(layoutRes, context, parent)
        }

        override fun onBindViewHolder(holder: ItemAdapter.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The cast holds because createWidgetHolder of this item only ever makes a
            // HeadlineViewHolder.
            val headlineViewHolder = holder as HeadlineViewHolder
            headlineViewHolder.titleView.text = title
        }

        private inner class HeadlineViewHolder(layoutRes: Int, context: Context, parent: ViewGroup) : RecyclerItems.BaseWidgetViewHolder(layoutRes, context, parent) {
            val titleView: LanguageFontTextView = findView(R.id.tv_title)

            init {
                titleView.setLanguage(languageId)
            }
        }
    }
}
