package com.ixvevel.np.shared.screen.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.ixvevel.np.data.model.detail.DetailListItem
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R

/** A list part of stories, one row each with its headline. */
open class NewsListAdapter(layoutId: Int = R.layout.detail_row_story) : BaseAdapterViewHolder<DetailListItem>(layoutId) {

    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int): RecyclerItems.BaseWidgetViewHolder =
        RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: DetailListItem) {
        holder.findView<TextView>(R.id.title)?.text = data.title
    }
}
