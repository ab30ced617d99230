/*
 * Fetches and shows search results for one query. onCreate reads the query that SearchFragment put
 * in the arguments. onLoadStarted shows the spinner and registers this fragment with the root feed
 * manager. onSuccess keeps the master feed and sends a request to its search URL. handleResponse
 * then shows either a top-story header plus a NewHomeFragment of result sections, opening the
 * first one, or the configured error text. Both onError and onLoadError end with the spinner
 * stopped and onLoadComplete called.
 */
package com.ixvevel.np.shared.ui.fragment.search

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import app.data.network.request.json.JsonRequest
import app.util.url.ImageRequests
import app.util.url.ParseUtils
import com.google.gson.Gson
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.news.SearchResponse
import com.ixvevel.np.data.model.news.TopStory
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.appwidget.AppWidgetUtils
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.ui.fragment.BaseNewsFragment
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.fragment.home.newHome.NewHomeFragment
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView
import com.ixvevel.np.shared.widget.ManagerControlledDownloadImageView

class SearchNewsFragment() : BaseNewsFragment<SearchNewsFragment.SearchNewsViewHolder>(), RootFeedListener {

    private var query: String? = null
    /**
     * Null until onSuccess. loadSearchResults dereferences it with !!, so it must only run after a
     * feed arrives.
     */
    private var masterFeed: MasterFeed? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_news
    }

    override fun createViewHolder(contentView: View): SearchNewsViewHolder {
        return SearchNewsViewHolder(contentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was created without arguments.
        val args = requireArguments()
        query = args.getString("arg_key_search_query")
    }

    override fun onLoadError(error: VolleyError) {
        super.onLoadError(error)
        setLoading(false)
        onLoadComplete()
    }

    override fun onError(error: VolleyError) {
        // Without the master feed there is no search URL: the spinner stops and a message shows,
        // while the view is still there.
        if (viewHolder != null) showError("Unable to load search results now.")
    }

    override fun onLoadStarted() {
        super.onLoadStarted()

        subscribeToUpdates()
    }

    override fun onSuccess(loadMasterFeed: FeedResponse) {
        masterFeed = loadMasterFeed.masterFeed
        // Each feed delivery starts a new search request.
        loadSearchResults()
    }

    private fun showSearchTabs(sections: List<Section>) {
        try {
            val fragment: Fragment = NewHomeFragment()
            val args = requireArguments()
            // The sections JSON goes into this fragment's own arguments bundle. That same bundle,
            // search keys included, becomes NewHomeFragment's arguments.
            args.putString("sectionArrayObject", Gson().toJson(sections))
            fragment.arguments = arguments

            // Unlike commit, commitAllowingStateLoss does not throw if the fragment state has
            // already been saved when the response arrives.
            getChildFragmentManager().beginTransaction()
                .replace(
                    viewHolder.viewContainer.id,
                    fragment, "searchtabs"
                ).commitAllowingStateLoss()

            // handleResponse only calls this with a non-empty list. An empty one would throw here
            // and would only be logged by the catch below.
            openItem(sections[0])
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    private fun showTopStory(topStory: TopStory) {
        // An empty top story hides the whole app bar and leaves the earlier texts untouched.
        if (topStory.isEmpty) {
            viewHolder.appBar.visibility = View.GONE
            return
        }

        viewHolder.appBar.visibility = View.VISIBLE
        viewHolder.titleView.text = topStory.getTitle()
        viewHolder.dateView.text = topStory.getDate()
        viewHolder.detailsView.text = topStory.getDetails()

        val config = ConfigProvider.get(
            requireContext()
        )
        viewHolder.moreReadView.text = config.moreReadLabel

        if (!TextUtils.isEmpty(topStory.getImageUrl())) {
            // The image request is built from the master feed and the story's image URL.
            val imageData = ImageRequests.photoRequestFor(masterFeed, topStory.getImageUrl())
            viewHolder.topicImage.loadImage(imageData, requestManager.imageLoader)
            viewHolder.topicImage.setdefaultImage(AppWidgetUtils.getDefaultImage(requireContext()))
            viewHolder.topicImage.visibility = View.VISIBLE
        } else {
            viewHolder.topicImage.visibility = View.GONE
        }

        // The story travels in the view tag. A click writes it as JSON under topic_detail in this
        // fragment's arguments, then launches the detail screen with that bundle.
        viewHolder.topicView.tag = topStory
        viewHolder.topicView.setOnClickListener { v: View ->
            val args = requireArguments()
            args.putString("topic_detail", Gson().toJson(v.tag))
            FragmentContentActivity.launch(
                context, this
                    .requireArguments(), "search_story_detail", 0
            )
        }
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            // Loading hides the result area, and handleResponse shows it again. The safe calls
            // skip the views when viewHolder is null.
            ViewRecycler.show(viewHolder?.progressBar)
            ViewRecycler.hide(viewHolder?.coordinator)
        } else {
            ViewRecycler.hide(viewHolder?.progressBar)
        }
    }

    private fun subscribeToUpdates() {
        setLoading(true)
        // The listener is added with false; onSuccess or onError then drives the next step.
        AppConfigHelper.getRootFeedManager(requireContext()).addListener(this, false)
    }

    private fun loadSearchResults() {
        // With no query or no search URL, the request is never sent and the error text shows
        // instead.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(masterFeed!!.searchUrl)) {
            showError("Unable to load search results now.")
            return
        }

        setLoading(true)

        // With a searchUrl of search?q={q} and the query rain fall, the URL becomes
        // search?q=rain%20fall.
        val url = buildSearchUrl(masterFeed!!.searchUrl!!, query!!)
        val request: JsonRequest<SearchResponse> =
            object : JsonRequest<SearchResponse>(SearchResponse::class.java, url, { _, response: SearchResponse ->
                handleResponse(response)
            }, this) {
                @Throws(IllegalAccessException::class, InstantiationException::class)
                override fun createModel(): SearchResponse {
                    val response = super.createModel()
                    // Tags the new response, before parsing, with the query it is fetched for.
                    response.setQuery(query)
                    return response
                }
            }

        enqueueRequest(request)
    }

    private fun handleResponse(response: SearchResponse) {
        setLoading(false)
        viewHolder.coordinator.visibility = View.VISIBLE

        // Results need both at least one section and isValid. Otherwise the app bar is hidden and
        // the configured search error shows.
        if (response.getSections().size > 0 && response.isValid()) {
            showTopStory(response.getTopStory())
            showSearchTabs(response.getSections())
        } else {
            viewHolder.appBar.visibility = View.GONE
            showError(ConfigProvider.get(requireContext()).searchErrorMessage)
        }
    }

    fun showError(error: String?) {
        setLoading(false)
        // The progress bar is hidden directly as well as through setLoading.
        viewHolder.progressBar.visibility = View.GONE
        onLoadComplete()

        // The error text view is looked up by id, and its text is set only if the view is found.
        val networkErrorView = viewHolder?.rootView?.findViewById<LanguageFontTextView>(R.id.network_error_text)
        networkErrorView?.text = error
    }

    /**
     * Every {q} in the template is replaced; an empty template gives null.
     */
    fun buildSearchUrl(url: String, searchText: String): String? {
        return if (!TextUtils.isEmpty(url)) {
            url.replace("{q}", Uri.encode(searchText))
        } else {
            null
        }
    }

    fun openItem(item: Section?) {
        if (item == null || isDetachedOrFinishing) {
            return
        }

        // screen type derived from the section's template type
        var screenType: Int
        // The section type picks the screen type: for example, type 16 gives 4, type 20 gives 3,
        // and any unlisted type gives 2.
        when (item.getType()) {
            4, 5 -> {
                screenType = 5
            }

            7 -> {
                screenType = 3
            }

            8, 16 -> {
                screenType = 4
            }

            20 -> {
                screenType = 3
            }

            27, 28 -> {
                screenType = 7
            }

            else -> {
                screenType = 2
            }
        }

        // The screen path is built from the section's url and name, with an empty third part.
        openScreen(ParseUtils.buildScreenPath(item.url, item.name, ""), "Search", screenType)
    }

    inner class SearchNewsViewHolder(fragmentView: View) : BaseNewsFragment.ViewHolder(fragmentView) {
        val progressBar: View
        val coordinator: View
        val appBar: View
        val viewContainer: View
        val topicView: View
        val titleView: LanguageFontTextView
        val dateView: LanguageFontTextView
        val detailsView: LanguageFontTextView
        val moreReadView: LanguageFontTextView
        val topicImage: ManagerControlledDownloadImageView

        init {
            progressBar = fragmentView.findViewById(R.id.searchprogressbar)
            coordinator = fragmentView.findViewById(R.id.coordinator)
            appBar = fragmentView.findViewById(R.id.appbar)
            viewContainer = fragmentView.findViewById(R.id.viewContainer)
            topicView = fragmentView.findViewById(R.id.topicView)
            titleView = fragmentView.findViewById(R.id.tv_title)
            dateView = fragmentView.findViewById(R.id.tv_date)
            detailsView = fragmentView.findViewById(R.id.tv_details)
            moreReadView = fragmentView.findViewById(R.id.tv_more_read)
            topicImage = fragmentView.findViewById(R.id.iv_topic)

            // Falls back to 0 when language is null.
            val languageId = if (language != null) language!!.languageCode else 0
            titleView.setLanguage(languageId)
            detailsView.setLanguage(languageId)
            moreReadView.setLanguage(languageId)
        }
    }
}
