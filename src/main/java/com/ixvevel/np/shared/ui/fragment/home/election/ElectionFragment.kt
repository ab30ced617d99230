/*
 * Loads the election feed from the sectionUrl argument and shows it as two adapters in one list:
 * the results chart for the feed's first result entry, then one card per result entry and per
 * exit-poll entry. The party view reports tab choices back through onPartySelected. The chosen tab
 * is reused whenever that state's card is bound again.
 */
package com.ixvevel.np.shared.ui.fragment.home.election

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.fragment.BaseListFragment
import com.ixvevel.np.data.model.parsing.PageItem
import com.ixvevel.np.data.model.parsing.RootItem
import com.ixvevel.np.data.model.parsing.SectionItem
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.election.result.ElectionResultPieAdapter
import com.ixvevel.np.shared.ui.fragment.home.election.views.ElectionPartyView

/**
 * The election section: the results of the feed's first state as chart, legend and table, then a
 * results card for each state (on the tab last chosen for it) and a card for each exit poll.
 */
class ElectionFragment : BaseListFragment<BaseListFragment.ViewHolder>(), ElectionPartyView.PartySelectionListener {
    private lateinit var results: ElectionResultPieAdapter
    private val cards = Cards()
    /**
     * The chosen tab for each state key; a state not in the map opens on tab 0.
     */
    private val tabs = HashMap<String?, Int>()
    /**
     * Set before cards gets any items, so a card's bind finds it non-null.
     */
    private var root: RootItem? = null

    override fun getLayoutId(): Int = R.layout.fragment_election

    override fun createViewHolder(view: View) = ViewHolder(view, R.id.recyclerView)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        results = ElectionResultPieAdapter(publicationInfo.languageCode)
        setAdapter(AdapterGroup().apply {
            addAdapter(results)
            addAdapter(cards)
        })
    }

    override fun refreshOnStart() {
        // Without a section url, no request is sent and nothing is loaded.
        val url = arguments?.getString("sectionUrl") ?: return
        addRequest(JsonRequest(RootItem::class.java, url, this, this))
    }

    override fun onLoadSuccess(response: Response<*>?, result: Any?) {
        val feed = result as? RootItem ?: return
        root = feed
        // A feed with no first result entry leaves the chart as it was, while the cards are still
        // replaced.
        feed.results.firstEntry?.let { results.setModels(feed, feed.getStateData(it.stateKey), it) }
        cards.setItems(context, feed.results.entries + feed.exitPolls.entries)
    }

    override fun onPartySelected(id: String?, index: Int) {
        tabs[id] = index
    }

    private inner class Cards : BaseAdapterViewHolder<Any>(R.layout.election_card) {
        override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int) =
            RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

        override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: Any) {
            val context = holder.baseContext
            val frame = holder.itemView as ViewGroup
            val factory = ElectionPartyView(context)
            // Holders are recycled, so the frame is emptied and a new view is built for this item
            // on every bind. Any item that is not a PageItem must be a SectionItem.
            frame.removeAllViews()
            frame.addView(
                if (data is PageItem) factory.createLandingView(context, root!!, data, publicationInfo, tabs[data.stateKey] ?: 0, this@ElectionFragment)
                else factory.createExitPollView(context, root!!, data as SectionItem, publicationInfo)
            )
        }
    }
}
