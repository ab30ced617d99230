/*
 * Holds the next story's label, title, image and category, which are all set through bind; bind
 * then refreshes the row. The row exists only while the title is non-empty. It shows the label and
 * the category name joined with " · ", and the title under them.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail

import android.widget.TextView
import com.ixvevel.np.data.model.detail.NextNewsCategory
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage

/** The "next story" row at the end of an article: the next page's headline and section, when there is one. */
class NextNewsAdapter : BaseWidgetAdapter(R.layout.detail_row_next) {
    private var label: String? = null
    private var title: String? = null
    private var image: String? = null
    private var category: NextNewsCategory? = null

    fun bind(label: String?, title: String?, image: String?, category: NextNewsCategory?, lang: PubLanguage?) {
        this.label = label
        this.title = title
        this.image = image
        this.category = category
        notifyDataChanged()
    }

    /**
     * A count of 0 removes the row. For example, bind with a null or empty title shows nothing.
     */
    override fun getItemCount(): Int = if (title.isNullOrEmpty()) 0 else 1

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        // Nulls are skipped: label "Next" with no category gives "Next", and both null give an
        // empty label.
        holder.findView<TextView>(R.id.label)?.text = listOfNotNull(label, category?.name).joinToString(" · ")
        holder.findView<TextView>(R.id.title)?.text = title
    }
}
