package com.ixvevel.np.shared.webstory

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.core.network.RequestManagers
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.section.WebStoryWidgetAdapter
import com.ixvevel.np.shared.utils.ConfigProvider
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

@RunWith(RobolectricTestRunner::class)
class WebStoryListsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** The fragment the next started activity (a FragmentContentActivity route) shows. */
    private fun nextScreen(route: String): Fragment {
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentByTag(route)!!
    }

    /** The screen of the home tab with this title, once it is the shown tab. */
    private inline fun <reified F : Fragment> homeTab(title: String): F {
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == title }
        val home = activity.supportFragmentManager.findFragmentByTag("home")!!
        waitUntil { home.childFragmentManager.fragments.any { it is F && it.view != null } }
        return home.childFragmentManager.fragments.first { it is F } as F
    }

    /** The texts shown in the view and its children, depth first. */
    private fun texts(v: android.view.View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? android.widget.TextView)?.text?.toString()?.takeIf { it.isNotEmpty() && v.isShown })

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    fun theGalleryShowsItsPopularStripAndSectionRowsAndATapOpensThePlayer() {
        val gallery = homeTab<com.ixvevel.np.shared.ui.webstory.gallery.WebStoryListFragment>("Web Stories")
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // a gallery row's feed is asked for 100 ms after its row is made
        waitUntil { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); texts(list).containsAll(listOf("See more", "Journeys", "Ten bridges of the valley")) }
        val shown = texts(list)
        assertEquals(listOf("A morning at the fish market", "Crossing the river by ferry"), shown.filter { it != "Ad" }.take(2))
        assertEquals(listOf("See more", "Journeys", "Ten bridges of the valley"), shown.subList(shown.indexOf("See more"), shown.indexOf("See more") + 3))
        val travel = (0 until list.childCount).map { list.getChildAt(it) }.first { "Ten bridges of the valley" in texts(it) }.findViewById<RecyclerView>(R.id.recyclerView)
        travel.getChildAt(2).performClick()
        val player = nextScreen("webstory_detail") as WebStoryDetailFragment
        val pager = player.requireView().findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        assertEquals(5, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun theGridPages() {
        val grid = homeTab<com.ixvevel.np.shared.ui.section.WebStoryListFragment>("All Stories")
        val list = grid.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val rows = list.adapter as ItemAdapter
        fun titles() = (0 until rows.itemCount).mapNotNull { (rows.getItem(it) as? StoryItem2)?.title?.toString() }
        waitUntil { titles().size == 10 }
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        list.scrollToPosition(rows.itemCount - 1)
        waitUntil { titles().size == 12 }
        assertEquals("Salt pans at low tide", titles().last())
    }

    @Test
    fun theStripFillsInANewsListAndATapOpensThePlayerAtThatStory() {
        val sections = java.io.File(server.dataDir(), "newslist/cityguide-sections.json")
        sections.writeText(sections.readText().replace("\"sections\": [", "\"sections\": [{\"id\": \"cg-stories\", \"name\": \"City Stories\", \"type\": 37, \"url\": \"{{host}}/feeds/webstories/popular.json\"},"))
        val list = homeTab<com.ixvevel.np.shared.newslist.NewsListFragment>("City Guide").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val rows = list.adapter as ItemAdapter
        waitUntil { (0 until rows.itemCount).any { rows.getAdapterItem(it).adapter is WebStoryWidgetAdapter } }
        val position = (0 until rows.itemCount).first { rows.getAdapterItem(it).adapter is WebStoryWidgetAdapter }
        list.scrollToPosition(position)
        val row = { list.findViewHolderForAdapterPosition(position)?.itemView }
        waitUntil { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); row()?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 3 }
        val tiles = row()!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("City Stories", row()!!.findViewById<android.widget.TextView>(R.id.title).text)
        assertEquals("Crossing the river by ferry", tiles.getChildAt(1).findViewById<android.widget.TextView>(R.id.title).text)
        tiles.getChildAt(1).performClick()
        val player = nextScreen("webstory_detail") as WebStoryDetailFragment
        val pager = player.requireView().findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }
}
