/*
 * Lists Colombia ad items as rows of one layout. setItems takes the label shown on every row along
 * with the item list. Each bound row shows that label and the item's title, and reports a tap to
 * CmManager as that item's click.
 */
package com.ixvevel.np.shared.ui.ads.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.ixvevel.colombia.android.service.CmItem
import com.ixvevel.colombia.android.service.CmManager
import com.ixvevel.colombia.android.service.ItemResponse
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage

/** Colombia ad stories under an article, each marked with a label ("Sponsored"); a tap is the ad's click. */
class ColombiaAdAdapter(adapterId: Int, private val lang: PubLanguage?) : BaseAdapterViewHolder<CmItem>(R.layout.detail_row_colombia) {
    private var label: String? = null
    private var response: ItemResponse? = null

    init {
        setAdapterId(adapterId)
    }

    /**
     * The label is stored before the rows are set, so rows bound after this show the new label.
     */
    fun setItems(label: String?, response: ItemResponse?, items: List<CmItem>?) {
        this.label = label
        this.response = response
        setItems(null, items)
    }

    override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int): RecyclerItems.BaseWidgetViewHolder =
        RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

    override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: CmItem) {
        holder.findView<TextView>(R.id.label)?.text = label
        holder.findView<TextView>(R.id.title)?.text = data.title
        // The listener is set on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { CmManager.getInstance().performClick(data) }
    }
}
