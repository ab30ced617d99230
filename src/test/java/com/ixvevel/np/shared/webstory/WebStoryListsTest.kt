/*
 * Robolectric tests of the web story lists: the gallery tab, the all-stories grid and a story
 * strip inside a news list, together with the player they open. homeTab builds the main activity,
 * selects a home tab by its title and waits for a child fragment of the wanted type. texts reads
 * what a list shows, keeping only shown, non-empty TextView texts. A tap starts a new activity,
 * which assertPlayerOpened builds to check the player's page count and start page. Some waits
 * advance the main looper clock, because feeds are requested after a delay.
 */
package com.ixvevel.np.shared.webstory

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.data.model.feed.StoryItem2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.newslist.NewsListFragment
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.section.HorizontalSectionAdapter
import com.ixvevel.np.shared.ui.section.WebStoryListFragment
import com.ixvevel.np.shared.ui.section.WebStoryWidgetAdapter
import com.ixvevel.np.shared.webstory.detail.WebStoryDetailFragment
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import com.ixvevel.np.shared.ui.webstory.gallery.WebStoryListFragment as GalleryFragment

@RunWith(RobolectricTestRunner::class)
class WebStoryListsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** The player the tap started (the next started activity, set up) shows the stories from the tapped one on. */
    private fun assertPlayerOpened(stories: Int, at: Int) {
        // nextStartedActivity consumes the intent that the tap queued.
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val player = activity.supportFragmentManager.findFragmentByTag("webstory_detail") as WebStoryDetailFragment
        val pager = player.requireView().findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        // The page count is the number of stories in the tapped row, and currentItem is the index
        // of the tapped tile.
        assertEquals(stories, pager.adapter!!.count)
        assertEquals(at, pager.currentItem)
    }

    /**
     * Advances the main looper clock by ms and runs every task that falls due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The screen of the home tab with this title, once it is the shown tab. */
    private inline fun <reified F : Fragment> homeTab(title: String): F {
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        // Selecting the tab by title keeps the test independent of tab order; first() throws if no
        // tab has that title.
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == title }
        val home = activity.supportFragmentManager.findFragmentByTag("home")!!
        // The reified F allows the type check at run time.
        waitUntil { home.childFragmentManager.fragments.any { it is F && it.view != null } }
        return home.childFragmentManager.fragments.first { it is F } as F
    }

    /** The texts shown in the view and its children, depth first. */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() && v.isShown })

    /**
     * The h2000dp qualifier makes the screen tall enough for the list to lay out the section rows
     * without scrolling.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun theGalleryShowsItsPopularStripAndSectionRowsAndATapOpensThePlayer() {
        val gallery = homeTab<GalleryFragment>("Web Stories")
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // a gallery row's feed is asked for 100 ms after its row is made
        waitUntil { idle(100); texts(list).containsAll(listOf("See more", "Journeys", "Ten bridges of the valley")) }
        val shown = texts(list)
        // The first two texts that are not ads come from the popular strip.
        assertEquals(listOf("A morning at the fish market", "Crossing the river by ferry"), shown.filter { it != "Ad" }.take(2))
        // "See more" is followed by the section's name and its first story, in layout order.
        assertEquals(listOf("See more", "Journeys", "Ten bridges of the valley"), shown.subList(shown.indexOf("See more"), shown.indexOf("See more") + 3))
        val travel = (0 until list.childCount).map { list.getChildAt(it) }.first { "Ten bridges of the valley" in texts(it) }.findViewById<RecyclerView>(R.id.recyclerView)
        // Taps the third tile of the travel row, which has five stories.
        travel.getChildAt(2).performClick()
        assertPlayerOpened(5, 2)
    }

    @Test
    fun aSecondSectionsAnswerAddsNoSecondAdSlot() {
        val gallery = homeTab<GalleryFragment>("Web Stories")
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The section rows sit in the last adapter of the group; there are three once the sections
        // feed has answered.
        val rows = (list.adapter as AdapterGroup).adapters.last() as AdapterGroup
        waitUntil { rows.adapterCount == 3 }
        val swipe = gallery.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        swipe.isRefreshing = true
        // Calls onRefresh directly, as a pull would, with the spinner set so its end can be
        // awaited.
        gallery.onRefresh()
        waitUntil { !swipe.isRefreshing }
        // After the second answer there are still three rows, so the refresh replaced the rows
        // rather than adding to them.
        assertEquals(3, rows.adapterCount)
    }

    @Test
    fun aRowWithoutTilesKeepsItsStart() =
        assertEquals(0, HorizontalSectionAdapter(HorizontalSectionAdapter.Config()).getFirstVisibleItemPosition(RecyclerView(app)))

    @Test
    fun theGridPages() {
        val grid = homeTab<WebStoryListFragment>("All Stories")
        val list = grid.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val rows = list.adapter as ItemAdapter
        fun titles() = (0 until rows.itemCount).mapNotNull { (rows.getItem(it) as? StoryItem2)?.title?.toString() }
        // The first page holds ten stories, laid out in two columns.
        waitUntil { titles().size == 10 }
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // Scrolling to the last item loads the next page, which brings the total to twelve.
        list.scrollToPosition(rows.itemCount - 1)
        waitUntil { titles().size == 12 }
        assertEquals("Salt pans at low tide", titles().last())
    }

    @Test
    fun theStripFillsInANewsListAndATapOpensThePlayerAtThatStory() {
        val sections = File(server.dataDir(), "newslist/cityguide-sections.json")
        // Puts a "City Stories" section of type 37, pointing at the popular web stories feed, at
        // the start of the news list's sections.
        sections.writeText(sections.readText().replace("\"sections\": [", "\"sections\": [{\"id\": \"cg-stories\", \"name\": \"City Stories\", \"type\": 37, \"url\": \"{{host}}/feeds/webstories/popular.json\"},"))
        val list = homeTab<NewsListFragment>("City Guide").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val rows = list.adapter as ItemAdapter
        waitUntil { (0 until rows.itemCount).any { rows.getAdapterItem(it).adapter is WebStoryWidgetAdapter } }
        val position = (0 until rows.itemCount).first { rows.getAdapterItem(it).adapter is WebStoryWidgetAdapter }
        list.scrollToPosition(position)
        // Reads the view holder again on each call, because scrolling and binding can replace it.
        val row = { list.findViewHolderForAdapterPosition(position)?.itemView }
        // Each poll advances the clock by 20 ms so the strip's delayed feed request can run, until
        // three tiles are attached.
        waitUntil { idle(20); row()?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 3 }
        val tiles = row()!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("City Stories", row()!!.findViewById<TextView>(R.id.title).text)
        assertEquals("Crossing the river by ferry", tiles.getChildAt(1).findViewById<TextView>(R.id.title).text)
        tiles.getChildAt(1).performClick()
        // The player holds the strip's three stories and opens at the tapped second one.
        assertPlayerOpened(3, 1)
        // the strip's title opens its section: the list of its stories
        row()!!.findViewById<View>(R.id.title).performClick()
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The title opens the section on the "section" route, shown as the web story grid.
        val grid = activity.supportFragmentManager.findFragmentByTag("section") as WebStoryListFragment
        val gridRows = grid.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ItemAdapter
        // The grid fills with the same three stories as the strip.
        waitUntil { (0 until gridRows.itemCount).count { gridRows.getItem(it) is StoryItem2 } == 3 }
    }
}
