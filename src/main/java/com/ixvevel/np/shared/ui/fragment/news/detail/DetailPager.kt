/*
 * Builds a flat list of pages once, on create, and serves them to a ViewPager through a
 * FragmentStatePagerAdapter. Each page's fragment is made on demand in createPage. A page entry is
 * a Section, a CategoryHolder, or a story built from the "topic_detail" argument. Every page
 * receives its own copy of this fragment's arguments, plus the keys that describe that page. The
 * swipe flag is only stored here and read back through isSwipeEnabled.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.util.url.ParseUtils
import com.google.gson.Gson
import com.ixvevel.np.core.fragment.BasePagerFragment
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.news.TopStory
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.screen.fragment.FragmentFactory
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.fragment.news.detail.article.NewsDetailFragment
import com.ixvevel.np.shared.ui.fragment.news.detail.photo.PhotoDetailFragment
import com.ixvevel.np.shared.ui.fragment.news.detail.tts.TtsManager
import com.ixvevel.np.shared.ui.fragment.news.detail.video.VideoDetailFragment
import com.ixvevel.np.shared.utils.ConfigProvider

/**
 * The route "news_detail_content": one page per item of the renderers handed over through
 * DataHolder (the launch data), in order, starting at the "position" argument. A renderer without
 * items is one page itself, its section's screen. Each story opens in the page for its type; an ad
 * entry between stories is an ad page.
 */
class DetailPager : BasePagerFragment() {
    /**
     * Page order matches list order. The list is filled in onCreate, before the adapter reads it.
     */
    private val pages = ArrayList<Any>()
    private var swipeEnabled = true

    override fun getLayoutId(): Int = R.layout.fragment_detail_pager

    override fun createViewHolder(view: View): BasePagerFragmentVH = BasePagerFragmentVH(view, R.id.viewPager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the DataHolder entry is missing or is not a list, there are no renderer pages.
        // Entries that are not ItemRenderer are skipped.
        val renderers = DataHolder[arguments?.getInt("floatingArgsIdentifier")] as? List<*> ?: emptyList<Any>()
        for (renderer in renderers.filterIsInstance<ItemRenderer>()) {
            val lists = renderer.itemLists
            // A renderer without lists adds its section as one page, or nothing if it has no
            // section. A renderer with lists adds only their CategoryHolder entries, in order. For
            // example, lists [[a, b], [c]] give pages a, b, c.
            if (lists == null) renderer.section?.let { pages.add(it) }
            else lists.forEach { list -> list.filterIsInstance<CategoryHolder>().forEach { pages.add(it) } }
        }
        // The route "search_story_detail": a search's top story ("topic_detail") is the one page.
        arguments?.getString("topic_detail")?.let { pages.add(searchStory(it)) }
    }

    /**
     * Parses the top story's JSON with Gson. The master feed comes from the cached config, which
     * can be null.
     */
    private fun searchStory(json: String): StoryItem2 {
        val story = Gson().fromJson(json, TopStory::class.java)
        val master = ConfigProvider.getInstance(requireContext()).cachedFeed?.masterFeed
        return StoryItem2(master).apply {
            uid = story.id
            title = story.title
            webUrl = story.webUrl
            link = ParseUtils.buildItemLink(master, story.id, null)
        }
    }

    override fun onViewHolderCreated(holder: BasePagerFragmentVH, savedInstanceState: Bundle?) {
        holder.viewPager.adapter = PageAdapter(childFragmentManager)
        // The jump to "position" happens only on a fresh start, so a restored pager keeps the page
        // it was on.
        if (savedInstanceState == null) holder.viewPager.currentItem = requireArguments().getInt("position")
    }

    /** While off, a story can't be left by swiping (its next-story row still moves on). */
    fun setSwipeEnabled(enabled: Boolean) {
        // Only stores the flag.
        swipeEnabled = enabled
    }

    fun isSwipeEnabled(): Boolean = swipeEnabled

    /** Whether a story is being read aloud. */
    fun isTtsActive(): Boolean = TtsManager.getInstance(requireContext()).isPlaying

    private fun createPage(index: Int): Fragment {
        // Each page gets its own copy of the bundle. The DataHolder key is removed so pages do not
        // carry it.
        val args = Bundle(requireArguments())
        args.remove("floatingArgsIdentifier")
        val page = pages[index]
        // A section page receives the section as JSON, plus its type, name and url, and is built
        // by FragmentFactory under "section".
        if (page is Section) {
            args.putString("sectionObject", Gson().toJson(page))
            args.putInt("sectionType", page.type)
            args.putString("sectionName", page.name)
            args.putString("sectionUrl", page.url)
            return FragmentFactory.getInstance(context).create("section", args)
        }
        val item = page as CategoryHolder
        // An ad page gets only the copied arguments.
        if (item.isAd()) return DetailAdPage().apply { arguments = args }
        // The next-story keys below are added only when the following page is a CategoryHolder
        // with a non-empty title. They are not added on the last page or before a section page.
        args.putString("detailUrl", item.link)
        args.putString("detailID", item.uid)
        args.putString("web_url", item.webUrl)
        (pages.getOrNull(index + 1) as? CategoryHolder)?.takeIf { !it.title.isNullOrEmpty() }?.let { next ->
            args.putString("nextNewsTitle", next.title.toString())
            args.putString("nextNewsImage", next.imageUrl)
            // Falls back to this pager's "sectionName" argument when the next item has no category
            // tagline.
            args.putString("nextNewsCategory", next.category?.tagline ?: args.getString("sectionName"))
        }
        // Picks the page class by the item's type. Types 2 and 4 get the video page, 6 the photo
        // story, 7 the movie page, 8 the photo page, and every other type the article page.
        val fragment = when (item.type) {
            2, 4 -> VideoDetailFragment()
            6 -> PhotoStoryDetailFragment()
            7 -> MovieDetailFragment()
            8 -> PhotoDetailFragment()
            else -> NewsDetailFragment()
        }
        fragment.arguments = args
        return fragment
    }

    /**
     * With this behavior only the page on screen is resumed. getCount reads pages live, so the
     * list must not change without notifying the adapter.
     */
    private inner class PageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = pages.size

        override fun getItem(position: Int): Fragment = createPage(position)
    }
}
