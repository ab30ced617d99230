/*
 * Robolectric tests for paged list tabs. Stories are fetched page by page from the local server as
 * the list scrolls to its end; they are also refreshed, retried after failures and opened in the
 * detail pager. openTab selects the home pager page by title and waits for the matching
 * NewsListFragment2 to hold stories. stories() flattens the items of all part adapters in order.
 * Tests edit or delete the served latest feed to tell fresh data from old and to make loads fail.
 */
package com.ixvevel.np.shared.newslist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.fragment.home.widget.SectionChipView
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PagedNewsListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)
    /**
     * Both pages of the Latest tab come from this file, so edits here show up on page 1 and page
     * 2.
     */
    private val latest = File(server.dataDir(), "newslist/latest.json")

    @After
    fun stop() = server.stop()

    /** Starts the app and opens the home tab of the title; returns its list screen once page 1 shows. */
    private fun openTab(title: String): NewsListFragment2 {
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == title }
        val home = activity.supportFragmentManager.findFragmentByTag("home")!!
        lateinit var list: NewsListFragment2
        waitUntil {
            // Several list fragments can live in the home pager, so the one whose sectionName
            // argument matches the title is chosen, again on each poll.
            list = home.childFragmentManager.fragments.filterIsInstance<NewsListFragment2>()
                .first { it.requireArguments().getString("sectionName") == title }
            stories(list).isNotEmpty()
        }
        return list
    }

    private fun recycler(list: NewsListFragment2) = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Assumes every item of every part is a CategoryHolder; any other item makes the cast throw.
     */
    private fun stories(list: NewsListFragment2): List<CategoryHolder> = list.itemAdapter.adapters.flatMap { part ->
        (0 until part.itemCount).map { part.getItem(it) as CategoryHolder }
    }

    private fun scrollToEnd(list: NewsListFragment2) {
        val recycler = recycler(list)
        // Scrolling to the last position and idling is what lets the list ask for its next page.
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun firstPageShowsInItsHomeTab() {
        val list = openTab("Latest")
        assertTrue(list is SectionNewsListFragment)
        // The first page holds 10 stories; titles are read only from laid-out rows, so the first
        // one is the top story.
        assertEquals(10, stories(list).size)
        val titles = (0 until recycler(list).childCount).mapNotNull { recycler(list).getChildAt(it).findViewById<TextView?>(R.id.title)?.text?.toString() }
        assertEquals("Harbour bridge reopens after six weeks of repairs", titles.first())
        assertEquals(View.GONE, list.requireView().findViewById<View>(R.id.progressbar).visibility)
    }

    @Test
    fun sectionAdShowsInTheStickySlot() {
        val list = openTab("Latest")
        val sticky = list.requireView().findViewById<android.view.ViewGroup>(R.id.stickyAdView)
        waitUntil { sticky.childCount > 0 }
        assertEquals(View.VISIBLE, sticky.visibility)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPages() {
        val list = openTab("Latest")
        scrollToEnd(list)
        // Pages grow the list from 10 to 20, then to 23; a third scroll leaves 23, so no further
        // page is added.
        waitUntil { stories(list).size == 20 }
        assertEquals("Cycle lanes to be painted on Mill Road", stories(list)[10].title)
        scrollToEnd(list)
        waitUntil { stories(list).size == 23 }
        scrollToEnd(list)
        assertEquals(23, stories(list).size)
    }

    @Test
    fun personalisedFeedPagesUntilAPageComesBackEmpty() {
        val list = openTab("For You")
        assertTrue(list is PersonalisedFeedFragment)
        scrollToEnd(list)
        // The first scroll reaches 12 stories; page 2 then loads without adding any, and after
        // that page 3 is never loaded and the count stays 12.
        waitUntil { stories(list).size == 12 }
        scrollToEnd(list)
        waitUntil { !list.isLoading && list.isPageLoaded(2) }
        scrollToEnd(list)
        assertFalse(list.isPageLoaded(3))
        assertEquals(12, stories(list).size)
    }

    @Test
    fun pullToRefreshReloadsTheLoadedPages() {
        val list = openTab("Latest")
        scrollToEnd(list)
        waitUntil { stories(list).size == 20 }
        // One story from page 1 and one from page 2 are changed, so the refresh is seen to reload
        // every loaded page, not just the first.
        latest.writeText(latest.readText().replace("Harbour bridge reopens", "Harbour bridge closes again")
            .replace("Cycle lanes to be painted", "Cycle lanes painted"))
        val refresh = list.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        refresh.isRefreshing = true
        list.onRefresh()
        waitUntil { stories(list)[0].title.toString().startsWith("Harbour bridge closes again") && stories(list)[10].title.toString().startsWith("Cycle lanes painted") }
        // The count stays 20 because reloaded pages replace the old ones rather than adding to
        // them.
        assertEquals(20, stories(list).size)
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun chipsShowTheSubsectionsAndOpenThem() {
        val list = openTab("Latest")
        val chips = list.requireView().findViewById<SectionChipView>(R.id.sectionChipView)
        waitUntil { chips.visibility == View.VISIBLE }
        // The chips sit in a row group that is the chip view's first child, and each chip is a
        // TextView.
        val row = chips.getChildAt(0) as android.view.ViewGroup
        assertEquals(listOf("City", "Sports"), (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() })
        row.getChildAt(0).performClick()
        val intent = shadowOf(app).nextStartedActivity
        val args = intent.getBundleExtra("args")!!
        assertEquals("section", intent.getStringExtra("route"))
        // Only the URL suffix is checked, since the host is the local server's.
        assertTrue(args.getString("sectionUrl")!!.endsWith("/feeds/newslist/latest-city.json"))
    }

    @Test
    fun failedNextPageShowsRetryAndRetryLoadsIt() {
        val list = openTab("Latest")
        val saved = latest.readText()
        // Deleting the file after page 1 has loaded makes the next-page request fail.
        latest.delete()
        scrollToEnd(list)
        lateinit var retry: View
        waitUntil {
            scrollToEnd(list)
            // Only a shown retry button outside the full-screen error view counts, which is the
            // list's own retry; scrolling on each poll keeps it in view.
            list.requireView().findViewById<View?>(R.id.retryButton)?.takeIf { it.isShown && it.parent !== list.requireView().findViewById(R.id.errorView) }
                ?.also { retry = it } != null
        }
        latest.writeText(saved)
        retry.performClick()
        waitUntil { stories(list).size == 20 }
    }

    @Test
    fun failedFirstPageShowsTheErrorViewAndRetryLoadsIt() {
        val saved = latest.readText()
        val sections = File(server.dataDir(), "newslist/latest-sections.json")
        val savedSections = sections.readText()
        latest.delete()
        sections.delete()
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        // Moves to page 2 directly instead of using openTab, whose wait for stories would not end
        // while loads fail; the Latest fragment is then found by its argument.
        pager.currentItem = 2
        val list = activity.supportFragmentManager.findFragmentByTag("home")!!.childFragmentManager.fragments
            .filterIsInstance<NewsListFragment2>().first { it.requireArguments().getString("sectionName") == "Latest" }
        val errorView = list.requireView().findViewById<View>(R.id.errorView)
        waitUntil { errorView.visibility == View.VISIBLE }
        // The subsections' load fails too; the retry comes after its error.
        repeat(40) { Thread.sleep(10); shadowOf(android.os.Looper.getMainLooper()).idle() }
        latest.writeText(saved)
        sections.writeText(savedSections)
        errorView.findViewById<View>(R.id.retryButton).performClick()
        waitUntil { stories(list).size == 10 }
        assertEquals(View.GONE, errorView.visibility)
        val chips = list.requireView().findViewById<SectionChipView>(R.id.sectionChipView)
        // Waiting for the chips checks that the retry also reloaded the subsections.
        waitUntil { chips.visibility == View.VISIBLE }
    }

    @Test
    fun unreachableServerShowsTheNoConnectionError() {
        openTab("Latest")
        // After the server stops, the section opened below cannot reach it, and the error text
        // must be the no-connection string.
        server.stop()
        val args = android.os.Bundle().apply {
            putInt("sectionType", 5)
            putString("sectionName", "Latest")
            putString("sectionUrl", server.baseUrl() + "/feeds/newslist/latest.json")
        }
        FragmentContentActivity.launch(app, args, "section", 0)
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val errorView = activity.findViewById<View>(R.id.errorView)
        waitUntil { errorView.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.error_no_connection), errorView.findViewById<TextView>(R.id.errorText).text.toString())
    }

    @Test
    fun tapOpensTheDetailPagerWithTheSectionsItems() {
        val list = openTab("Latest")
        val story = stories(list)[2]
        val all = recycler(list).adapter as com.ixvevel.np.recycler.adapters.base.ItemAdapter
        // The breaking-news row comes in on its own load above the stories: the tap waits for it.
        waitUntil { (0 until all.itemCount).any { all.getAdapterItem(it).adapter is com.ixvevel.np.shared.ui.fragment.news.breaking.BreakingNewsWidget } }
        // The row is matched by identity with the story object, not by its title.
        val position = (0 until all.itemCount).first { all.getItem(it) === story }
        recycler(list).scrollToPosition(position)
        waitUntil {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            recycler(list).findViewHolderForAdapterPosition(position) != null
        }
        recycler(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("news_detail_content", intent.getStringExtra("route"))
        @Suppress("UNCHECKED_CAST")
        val renderers = DataHolder[intent.getIntExtra("floatingArgsIdentifier", 0)] as List<ItemRenderer>
        val start = intent.getBundleExtra("args")!!.getInt("position")
        // Only one renderer carries item lists, and the start position counts the renderers before
        // it. With the Latest renderer at index 1 and start 3, for example, the tapped story is
        // its item 2.
        val latestRenderer = renderers.single { it.itemLists != null }
        assertEquals("latest", latestRenderer.section.id)
        val items = latestRenderer.itemLists[0]
        assertEquals(story.title, items[start - renderers.indexOf(latestRenderer)].title)
    }
}
