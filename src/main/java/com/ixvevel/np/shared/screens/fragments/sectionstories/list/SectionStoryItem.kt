/*
 * Draws one row whose title is the widget_more string filled with the section's name; getSectionId
 * gives the id of the section to open.
 */
package com.ixvevel.np.shared.screens.fragments.sectionstories.list

import android.widget.TextView
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R

/** The "more" row under a section's widget; a tap opens the section's stories. */
class SectionStoryItem(private val section: Section) : BaseWidgetAdapter(R.layout.item_news_list) {
    fun getSectionId(): String? = section.id

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        // The section name is passed as the format argument of widget_more.
        holder.findView<TextView>(R.id.title).text = holder.itemView.context.getString(R.string.widget_more, section.name)
    }
}
