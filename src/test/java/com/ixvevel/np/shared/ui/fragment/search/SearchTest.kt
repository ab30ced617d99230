/*
 * Robolectric tests of the search section against a local app server. openSearch launches the
 * content activity with the section's arguments, builds the started activity and returns its
 * search fragment. The search helper types into the box and fires the keyboard's search action.
 * Tests then poll views until results, a toast or error text appear. The fragment swaps its
 * children: the trending list while the box is empty, and result views once a query runs, which
 * several tests check through the child fragment manager.
 */
package com.ixvevel.np.shared.ui.fragment.search

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailPager
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test instance, stopped after each test.
     */
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** The search section as the home screen opens it. */
    private fun openSearch(): SearchFragment {
        val args = Bundle().apply {
            // These arguments describe the section as the home screen passes it; sectionUrl points
            // at the trending feed on the test server.
            putInt("sectionType", 129)
            putString("sectionNameEng", "Search")
            putString("screenPath", "Search")
            putString("sectionUrl", server.baseUrl() + "/feeds/search/trending.json")
        }
        FragmentContentActivity.launch(app, args, "section", 0)
        // Builds the activity from the intent that launch() just started, so the section is set up
        // as it would be on a real launch.
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        return activity.supportFragmentManager.findFragmentByTag("section") as SearchFragment
    }

    private fun SearchFragment.box() = requireView().findViewById<EditText>(R.id.search_view)

    private fun SearchFragment.search(query: String) {
        box().setText(query)
        // Fires the same editor action that the keyboard's search key sends, which is what starts
        // the query.
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun SearchFragment.trendingRows(): List<String> {
        // Answers an empty list instead of failing while the list is not in the view, so callers
        // can poll it.
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView) ?: return emptyList()
        // Only rows with a trending_text view count, so ad rows are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.trending_text)?.text?.toString() }
    }

    private fun SearchFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * A non-empty top story title marks the results as loaded.
     */
    private fun SearchFragment.waitForTopStory() = waitUntil { requireView().findViewById<TextView>(R.id.tv_title)?.text?.isNotEmpty() == true }

    @Test
    fun trendingSearchesShowUnderTheEmptyBox() {
        val search = openSearch()
        waitUntil { search.trendingRows().isNotEmpty() }
        assertEquals("", search.box().text.toString())
        // Three trending terms, in the order of the feed.
        assertEquals(listOf("rain", "metro", "winter market"), search.trendingRows())
        // The header ad above the list and the MREC below it come in as their ads load.
        val list = search.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The three trending rows plus the header ad and the MREC make five items.
        waitUntil { list.adapter!!.itemCount == 5 }
        assertEquals(View.GONE, search.requireView().findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun aQueryShowsItsTopStoryAndOneTabPerKindOfResult() {
        val search = openSearch()
        // Leading, trailing and repeated spaces in the query still find the winter market story.
        search.search("  winter   market ")
        search.waitForTopStory()
        assertEquals("Winter market opens in the square", search.text(R.id.tv_title))
        assertEquals("Read more", search.text(R.id.tv_more_read))
        val tabs = search.requireView().findViewById<View>(R.id.viewContainer).findViewById<ViewPager>(R.id.viewPager)
        waitUntil { tabs.adapter != null }
        // Only a Photo tab appears, one tab for each kind of result that the query found.
        assertEquals(listOf("Photo"), (0 until tabs.adapter!!.count).map { tabs.adapter!!.getPageTitle(it) })
    }

    @Test
    fun tappingATrendingSearchSearchesIt() {
        val search = openSearch()
        waitUntil { search.trendingRows().isNotEmpty() }
        val list = search.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.trending_text) }.first { it.text == "metro" }.performClick()
        search.waitForTopStory()
        // Tapping a trending term also puts it in the box.
        assertEquals("metro", search.box().text.toString())
        assertEquals("Metro line four starts trial runs", search.text(R.id.tv_title))
    }

    @Test
    fun anEmptyQueryShowsTheEmptySearchMessage() {
        val search = openSearch()
        search.search("   ")
        // A blank query only shows a toast; no search starts, and trending remains the only child.
        assertEquals("Type something to search for.", ShadowToast.getTextOfLatestToast())
        assertTrue(search.childFragmentManager.fragments.single() is TrendingSearchFragment)
    }

    @Test
    fun aQueryWithoutResultsShowsTheErrorText() {
        val search = openSearch()
        search.search("zebra")
        waitUntil { search.requireView().findViewById<TextView>(R.id.network_error_text)?.text?.isNotEmpty() == true }
        assertEquals("No results found. Try other words.", search.text(R.id.network_error_text))
        // With no results the app bar is hidden and only the message shows.
        assertEquals(View.GONE, search.requireView().findViewById<View>(R.id.appbar).visibility)
    }

    @Test
    fun aFailedFeedLoadStopsTheSpinnerWithAMessage() {
        // Pointing the root feed at a missing file before the section opens makes the search feed
        // fail to load.
        com.ixvevel.np.shared.rootfeed.RootFeedManager.saveRootFeedUrl(app, server.baseUrl() + "/feeds/none.json")
        val search = openSearch()
        search.search("rain")
        waitUntil { search.requireView().findViewById<TextView>(R.id.network_error_text)?.text?.isNotEmpty() == true }
        // The search spinner is hidden once the failure message is shown.
        assertEquals(View.GONE, search.requireView().findViewById<View>(R.id.searchprogressbar).visibility)
    }

    @Test
    fun theTopStoryOpensItsDetail() {
        val search = openSearch()
        search.search("rain")
        search.waitForTopStory()
        search.requireView().findViewById<View>(R.id.topicView).performClick()
        val started = shadowOf(app).nextStartedActivity
        // The top story opens on its own route and is passed in the args as a string that holds
        // its headline.
        assertEquals("search_story_detail", started.getStringExtra("route"))
        val story = started.getBundleExtra("args")!!.getString("topic_detail")!!
        assertTrue(story, story.contains("Rain moves the lantern festival indoors"))
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, started).setup().get()
        val pager = activity.supportFragmentManager.findFragmentByTag("search_story_detail") as DetailPager
        // Waits for a resumed page of the pager that shows the story's body text.
        waitUntil { pager.childFragmentManager.fragments.any { it.isResumed && it.view?.let(::texts).orEmpty().any { t -> "exhibition hall" in t } } }
    }

    /**
     * Collects TextView texts depth first; views of other kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun clearingReturnsToTrending() {
        val search = openSearch()
        search.search("rain")
        search.waitForTopStory()
        // The clear button empties the box and brings the trending list back as the only child.
        search.requireView().findViewById<View>(R.id.clear_text).performClick()
        assertEquals("", search.box().text.toString())
        waitUntil { search.trendingRows().isNotEmpty() }
        assertTrue(search.childFragmentManager.fragments.single() is TrendingSearchFragment)
    }
}
