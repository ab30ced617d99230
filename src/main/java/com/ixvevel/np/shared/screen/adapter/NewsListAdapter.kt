/*
 * Binds CategoryHolder items to item_news_list rows through the base adapter's widget view
 * holders. SectionNewsListFragment uses it for each page's part of the list.
 */
package com.ixvevel.np.shared.screen.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R

/** The stories of one page of a news list, one row each: headline, synopsis and date line. */
open class NewsListAdapter : BaseAdapterViewHolder<CategoryHolder>(R.layout.item_news_list) {

    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int) =
        RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

    /**
     * All three texts are set on each bind, so a recycled row keeps nothing from its previous
     * story, and a null field shows as empty.
     */
    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: CategoryHolder) {
        holder.findView<TextView>(R.id.title).text = data.title
        holder.findView<TextView>(R.id.synopsis).text = data.synopsis
        holder.findView<TextView>(R.id.dateLine).text = data.dateLine
    }
}
