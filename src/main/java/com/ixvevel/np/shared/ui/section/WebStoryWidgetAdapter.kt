/*
 * Shows one section's web stories as a horizontal row inside a host list. bindWidget hands the
 * adapter's section, screen path and request queue to bind. bind shows progress, sets the title,
 * stores the Section in the container's tag, sets up the inner WebStoryListAdapter and queues a
 * FeedResponse request. Success loads the feed into that adapter and shows the content, while an
 * error leaves the progress view up. The view holder's click handlers read the tagged Section to
 * open either the whole section or the story list at a tapped story.
 */
package com.ixvevel.np.shared.ui.section

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.networking.RequestQueue
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.recycler.adapters.base.RecyclerItems as LayoutItemAdapter
import com.ixvevel.np.recycler.setOnRecyclerItemClickListener
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.utils.ItemActions
import app.data.network.request.json.JsonRequest
import app.util.url.ParseUtils

class WebStoryWidgetAdapter(pubLang: PubLanguage, private val screenPath: String?, private val section: Section?) : BaseWidgetAdapter(LAYOUT_RES) {
    private val language: PubLanguage = pubLang

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.webstory_widget_list

        @JvmStatic
        fun bind(holder: WebStoryWidgetViewHolder, section: Section?, screenPath: String?, requestQueue: RequestQueue) {
            ViewRecycler.showProgress(holder.containerView)
            if (section == null || TextUtils.isEmpty(section.feedUrl)) {
                return
            }
            holder.titleView?.text = section.title
            holder.containerView.tag = section
            holder.sectionAdapter.let {
                it.requestQueue = requestQueue
                it.title = ParseUtils.join("/", screenPath, section.nameEng)
            }
            val request = WebStoryWidgetRequest(holder, FeedResponse::class.java,
                section.feedUrl,
                Response.Listener { _, responseObject ->

                    applyWidgetResponse(holder, responseObject)

                }, Response.ErrorListener {
                    // On a failed request the widget stays in its progress state; nothing here
                    // retries.
                    ViewRecycler.showProgress(holder.containerView)
                })
            requestQueue.add(request)
        }

        @JvmStatic
        fun createHolder(context: Context, parent: ViewGroup, viewType: Int, pubLang: PubLanguage): WebStoryWidgetViewHolder =
            WebStoryWidgetViewHolder(viewType, context, parent, pubLang)

        private fun applyWidgetResponse(
            holder: WebStoryWidgetViewHolder,
            responseObject: FeedResponse
        ) {
            holder.sectionAdapter.setFeed(holder.baseContext, responseObject)
            ViewRecycler.showContent(holder.containerView)
        }

        /**
         * Responses parsed here are marked as not being a first page, and take their request
         * context from the holder's context.
         */
        private class WebStoryWidgetRequest(private val holder: WebStoryWidgetViewHolder,
                                            clazz: Class<FeedResponse>, url: String?,
                                            listener: Response.Listener<FeedResponse>, errorListener: Response.ErrorListener) :
            JsonRequest<FeedResponse>(clazz, url, listener, errorListener) {

            override fun createModel(): FeedResponse {
                val listModel = super.createModel()
                listModel.requestContext = ConfigProvider.requestContext(holder.baseContext)
                listModel.firstPage = false
                return listModel
            }
        }
    }

    override fun bindWidget(holder: ItemAdapter.ViewHolder?, position: Int) {
        super.bindWidget(holder, position)
        // Only WebStoryWidgetViewHolder instances get a feed request.
        if(holder is WebStoryWidgetViewHolder)
            bind(holder, this.section, screenPath, requestQueue)
    }

    /**
     * createHolder passes viewType on as the holder's layout resource, so the view type value must
     * be that layout id.
     */
    override fun createWidgetHolder(context: Context, parent: ViewGroup, viewType: Int, itemTheme: Int): LayoutItemAdapter.BaseWidgetViewHolder {
        return createHolder(context, parent, viewType, language)
    }


    class WebStoryWidgetViewHolder(layoutRes: Int, context: Context, parent: ViewGroup, pubLang: PubLanguage) :
        LayoutItemAdapter.BaseWidgetViewHolder(layoutRes, context, parent) {
        val containerView: View = findView(R.id.viewContainer)
        val titleView: LanguageFontTextView? = findView(R.id.title)
        private val recyclerView: RecyclerView = findView(R.id.recyclerView)
        var sectionAdapter: WebStoryListAdapter = WebStoryListAdapter(R.layout.webstory_widget_item, pubLang)
            private set

        /**
         * The title, the "more" text and the "more" icon all pass -1, which opens the whole
         * section; row taps pass their adapter position.
         */
        init {
            val moreText = findView(R.id.moreText) as LanguageFontTextView?
            val moreIcon: View? = findView(R.id.moreIcon)
            titleView?.setLanguage(pubLang.languageCode)
            moreText?.setLanguage(pubLang.languageCode)
            moreText?.text = AppConfigHelper.getStrings(context).getSeeMoreText()
            titleView?.setOnClickListener { openSection(-1) }
            moreText?.setOnClickListener { openSection(-1) }
            moreIcon?.setOnClickListener { openSection(-1) }
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView.setOnRecyclerItemClickListener { position, _, _, _ ->
                openSection(position)
            }
            recyclerView.adapter = sectionAdapter
            ViewRecycler.showProgress(containerView)
        }

        private fun openSection(position: Int) {
            // Does nothing until the inner adapter has items, which also covers taps before any
            // feed arrives.
            if(sectionAdapter.itemCount <= 0) return

            // the last position holds the "more" entry, which opens the whole section
            val item: StoryItem2? = if(position < 0 || (sectionAdapter.dataCount > 0 && position==sectionAdapter.dataCount-1)) null else sectionAdapter.getItem(position) as StoryItem2?
            if (item == null ) {
                // The changes go on a copy, so the tagged Section keeps its type and opened flag.
                // A zero type is set to 28 before opening.
                val section = (containerView.tag as Section).copy()
                if (section.type==0){
                    section.type=28
                }
                section.setOpened(true)
                // A deep link takes precedence, and the code returns before building any ad info.
                if(!section.deepLink.isNullOrEmpty()){

                    ItemActions.openDeepLink(baseContext, section.deepLink, section.title)
                    return
                }
                val ad = AdInfo2()
                ad.setSection(section)
                val pubLang= PubLanguage.from(baseContext)
                ItemActions.openSection(baseContext, null, section, null, null, pubLang,null,ad,"webviewother")

            }else {
                // Gets the adapter's full item list and the raw tapped position, so the story
                // list's index matches the row's position.
                ItemActions.openStoryList(baseContext,sectionAdapter.getItems(),position, sectionAdapter.title,containerView.tag as Section)
            }

        }
    }

}
