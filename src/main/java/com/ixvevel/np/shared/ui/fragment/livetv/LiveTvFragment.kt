/*
 * Loads a live TV feed from the "sectionUrl" argument and shows it in one list. The channel rows
 * sit inside the headline adapter. onCreate joins the two adapters once and sets the result on the
 * list. refreshOnStart queues the feed request. onLoadSuccess passes the headline, with the
 * publication's language code, to the headline adapter and the channels to the channel rows.
 * Without a "sectionUrl" argument no request is made and the list stays empty.
 */
package com.ixvevel.np.shared.ui.fragment.livetv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.fragment.BaseListFragment
import com.ixvevel.np.data.model.livetv.LiveTvFeed
import com.ixvevel.np.data.model.livetv.LiveTvItem
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R

/** The live TV section: its headline over the channels of the section's feed. */
class LiveTvFragment : BaseListFragment<BaseListFragment.ViewHolder>() {
    private val headlineAdapter = LiveTvHeadlineAdapter()
    private val channels = Channels()

    override fun getLayoutId(): Int = R.layout.fragment_live_tv

    override fun createViewHolder(view: View) = ViewHolder(view, R.id.recyclerView)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapters are joined here, once, so that the single adapter set on the list carries
        // both the headline and the channel rows.
        headlineAdapter.addAdapter(channels)
        setAdapter(headlineAdapter)
    }

    override fun refreshOnStart() {
        val url = arguments?.getString("sectionUrl") ?: return
        addRequest(JsonRequest(LiveTvFeed::class.java, url, this, this))
    }

    override fun onLoadSuccess(response: Response<*>?, result: Any?) {
        // A result that is not a LiveTvFeed is ignored, and the rows already shown stay as they
        // were.
        val feed = result as? LiveTvFeed ?: return
        headlineAdapter.showHeadline(feed.headline, publicationInfo.languageCode)
        channels.setItems(context, feed.channels)
    }

    private class Channels : BaseAdapterViewHolder<LiveTvItem>(R.layout.live_tv_channel) {
        override fun onCreateItemHolder(context: Context, parent: ViewGroup, layoutType: Int, position: Int) =
            RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)

        override fun bindItem(holder: RecyclerItems.BaseWidgetViewHolder, position: Int, data: LiveTvItem) {
            // A channel row shows only the channel's name.
            holder.findView<TextView>(R.id.tv_name).text = data.name
        }
    }
}
