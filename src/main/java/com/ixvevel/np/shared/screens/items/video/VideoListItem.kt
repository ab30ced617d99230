package com.ixvevel.np.shared.screens.items.video

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage

/** The inline videos of a section, one row each; a tap plays the video inline. */
class VideoListItem(layoutId: Int, val pubLanguage: PubLanguage?) : BaseAdapterViewHolder<CategoryHolder>(layoutId) {
    var gaPath: String? = null
    /** 4: the compact rows of a section other than the screen's own. */
    var layoutType = 0
    private var sectionId: String? = null

    fun setSectionInfo(fromSection: Boolean, viewType: Int, sectionId: String?) {
        this.sectionId = sectionId
    }

    fun getSectionId(): String? = sectionId

    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int) =
        RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: CategoryHolder) {
        holder.findView<TextView>(R.id.title).text = data.title
    }
}
