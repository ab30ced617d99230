/*
 * Shows related videos as title rows. Each bind sets the title, attaches a tap that sends a
 * "video" action with the item to the listener, and reports the bound position through
 * onAdapterInteraction.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.related

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.video.RelatedVideoItem
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailActionListener

/** The videos related to an article; tapping one is an action ("video") on it. */
class RelatedVideosAdapter(
    private val adManager: AdsRequestManager?,
    private val listener: DetailActionListener?,
    private val lang: PubLanguage?
) : BaseAdapterViewHolder<RelatedVideoItem>(R.layout.detail_row_video) {

    fun setData(master: MasterFeed?, videos: List<RelatedVideoItem>?) {
        // Replaces all rows with the given videos, passing no context.
        setItems(null, videos)
    }

    /**
     * Builds each row holder from the layout type it is given.
     */
    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int): RecyclerItems.BaseWidgetViewHolder =
        RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: RelatedVideoItem) {
        holder.findView<TextView>(R.id.title)?.text = data.title
        // The position is captured when the row is bound, and the tapped item itself goes along as
        // the action's tag.
        holder.itemView.setOnClickListener { listener?.onItemAction(this, position, "video", data) }
        // Reported on every bind, so a row that is rebound is reported again.
        listener?.onAdapterInteraction(this, position)
    }
}
