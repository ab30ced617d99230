package com.ixvevel.np.shared.ui.fragment.search

import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R

/**
 * The trending searches, one row each (the title of a trending feed item). Tapping an entry types
 * it into the search box of the screen and presses search.
 */
class TrendingAdapter(layoutRes: Int) : BaseAdapterViewHolder<StoryItem2>(layoutRes) {

    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int): RecyclerItems.BaseWidgetViewHolder =
        RecyclerItems.BaseWidgetViewHolder(itemLayoutId, context, parent)

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: StoryItem2) {
        val entry = holder.findView<TextView>(R.id.trending_text)
        entry.text = data.title
        // The entry's own view takes the tap; the row itself is the list's (its screen's onItemClick).
        entry.setOnClickListener {
            val searchBox = it.rootView.findViewById<TextView>(R.id.search_view) ?: return@setOnClickListener
            searchBox.text = data.title
            searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }
}
