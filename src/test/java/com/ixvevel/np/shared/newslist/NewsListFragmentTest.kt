/*
 * Robolectric tests for a home tab built as a list of sections: its own stories first, then widget
 * rows for each subsection, all fed from files the local server serves. openTab selects the tab in
 * the home pager by title and waits until known stories and tiles are present. titles() flattens
 * row titles and the titles of widget strip tiles, the latter read by reflection. Other helpers
 * scroll to a row, wait for its view holder, tap rows or tiles and return the started intent,
 * which the tests check for its route, args and objects kept in DataHolder. Some tests rewrite or
 * delete the served files to check refresh, error and retry.
 */
package com.ixvevel.np.shared.newslist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.video.InlineVideoItem
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.gallery.slideshow.GallerySlideshowFragment
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.TextWidget
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.WidgetLayout
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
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
import java.io.File
import java.time.Duration

/** The "City Guide" home tab: a section of sections (NewsListFragment) with its widgets. */
@RunWith(RobolectricTestRunner::class)
class NewsListFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)
    /**
     * Rewriting or deleting these files changes the next response for the tab's own stories and
     * for its list of subsections respectively.
     */
    private val own = File(server.dataDir(), "newslist/cityguide.json")
    private val subsections = File(server.dataDir(), "newslist/cityguide-sections.json")

    @After
    fun stop() = server.stop()

    private fun openTab(loaded: Boolean = true): NewsListFragment {
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        // Picks the index of the page titled "City Guide"; first() throws if no page has that
        // title.
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == "City Guide" }
        val home = activity.supportFragmentManager.findFragmentByTag("home")!!
        lateinit var list: NewsListFragment
        // The fragment is looked up again on every poll because it may not exist yet right after
        // the page change. With loaded false, only its existence is awaited, which lets the error
        // test go on while loads fail.
        waitUntil {
            list = home.childFragmentManager.fragments.filterIsInstance<NewsListFragment>().first()
            !loaded || titles(list).containsAll(listOf("Night buses return to the harbour route", "Choir concert fills the cathedral", "Inside the new tram depot", "Bus Times"))
        }
        return list
    }

    private fun recycler(list: NewsListFragment) = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun rows(list: NewsListFragment) = recycler(list).adapter as ItemAdapter
    private fun part(list: NewsListFragment, position: Int) = rows(list).getAdapterItem(position)

    /** The texts of every row and of every tile of the list's strips. */
    private fun titles(list: NewsListFragment): List<String> = (0 until rows(list).itemCount).flatMap { i ->
        val item = part(list, i)
        // Each row maps to a part adapter and a position within it. Widget strips add all their
        // tile titles; other rows add a title only when their item is a CategoryHolder.
        val adapter = item.adapter
        if (adapter is WidgetLayout) tiles(adapter).map { it.title.toString() }
        else listOfNotNull((adapter.getItem(item.position) as? CategoryHolder)?.title?.toString())
    }

    /**
     * Reads the private tiles list of a widget layout; the cast is unchecked, so another element
     * type would fail only when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun tiles(layout: WidgetLayout) = WidgetLayout::class.java.getDeclaredField("tiles").let { it.isAccessible = true; it.get(layout) as List<CategoryHolder> }

    /** Scrolls to the row and returns its view once it is laid out. */
    private fun rowView(list: NewsListFragment, position: Int): View {
        // Scrolling alone does not bind the row, so the loop advances the looper in 20 ms steps
        // until the position has a view holder.
        recycler(list).scrollToPosition(position)
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            recycler(list).findViewHolderForAdapterPosition(position) != null
        }
        return recycler(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapStory(list: NewsListFragment, title: String, long: Boolean = false): Intent {
        // Finds the first row whose item is a CategoryHolder with exactly this title; first()
        // throws if there is none.
        val position = (0 until rows(list).itemCount).first { (rows(list).getItem(it) as? CategoryHolder)?.title == title }
        rowView(list, position).run { if (long) performLongClick() else performClick() }
        // The shadow application's next started intent, or null if the tap started nothing.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The laid-out tiles of the first strip whose widget matches, once [shown] holds for them. The rows may
     * still shift while later widgets load, so the strip is looked up again each time.
     */
    private fun stripTiles(list: NewsListFragment, widget: (WidgetLayout) -> Boolean, shown: (List<View>) -> Boolean): List<View> {
        var views = emptyList<View>()
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Recomputed on each poll because rows may shift as later widgets load; the strip is
            // picked by its data, not by its view.
            val position = (0 until rows(list).itemCount).first { (part(list, it).adapter as? WidgetLayout)?.let(widget) == true }
            val strip = rowView(list, position).findViewById<RecyclerView>(R.id.strip)
            // A row without a strip view yields an empty list, so the shown predicate keeps the
            // wait going.
            views = strip?.let { s -> (0 until s.childCount).map { s.getChildAt(it) } }.orEmpty()
            shown(views)
        }
        return views
    }

    /** Taps the tile of the title in its strip. */
    private fun tapTile(list: NewsListFragment, title: String): Intent? {
        val isTile = { v: View -> v.findViewById<TextView>(R.id.title)?.text == title }
        // The strip is found by its tile data and the tile by its laid-out title, waiting until
        // that tile is on screen.
        stripTiles(list, { l -> tiles(l).any { t -> t.title == title } }) { it.any(isTile) }.first(isTile).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun widgetsFillFromTheStandIn() {
        val list = openTab()
        val all = titles(list)
        // the own stories first, then one widget per shown subsection: its title row and its items
        assertEquals(listOf("Riverside market adds a Sunday food hall", "Night buses return to the harbour route",
            "Photos: Harbour Lantern Festival", "Old cinema to reopen as a community stage",
            "Winter fair opens on the town green", "Choir concert fills the cathedral",
            "Harbour by night", "Inside the new tram depot", "City Parking", "Bus Times"), all)
        // Section header rows are the TextWidget rows; their titles come from the laid-out row
        // because titles() does not include them.
        val sectionTitles = (0 until rows(list).itemCount).filter { part(list, it).adapter is TextWidget }
            .map { rowView(list, it).findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("Events", "City Videos", "City Apps"), sectionTitles)
        assertEquals(View.GONE, list.requireView().findViewById<View>(R.id.progressbar).visibility)
    }

    @Test
    fun carouselFillsBesideATabOfTheSameFeed() {
        // Inserts two subsections ahead of the served ones, both pointing at the same events feed
        // with different types. The events story then appears three times: once as before and once
        // for each added subsection.
        subsections.writeText(subsections.readText().replace("\"sections\": [", """"sections": [
  {"id": "cg-tabs", "name": "Tab Picks", "type": 3, "url": "{{host}}/feeds/newslist/cityguide-events.json"},
  {"id": "cg-carousel", "name": "Weekend Picks", "type": 7, "url": "{{host}}/feeds/newslist/cityguide-events.json"},"""))
        val list = openTab()
        waitUntil { titles(list).count { it == "Choir concert fills the cathedral" } == 3 }
        // the carousel is the first strip; its tiles show
        stripTiles(list, { true }) { it.size == 2 }
    }

    @Test
    fun pullToRefreshReloadsTheOwnStories() {
        val list = openTab()
        // The changed wording tells reloaded stories apart from the old ones.
        own.writeText(own.readText().replace("Night buses return", "Night buses stop"))
        list.onRefresh()
        waitUntil { titles(list).contains("Night buses stop to the harbour route") }
        // The widget rows are replaced on refresh, not appended, so the winter fair story still
        // appears once.
        assertEquals(1, titles(list).count { it.startsWith("Winter fair") })
    }

    @Test
    fun storyTapOpensTheDetailPagerOnThatStory() = opensTheDetailPager(long = false)

    @Test
    fun storyLongPressOpensTheDetailPagerOnThatStory() = opensTheDetailPager(long = true)

    private fun opensTheDetailPager(long: Boolean) {
        val intent = tapStory(openTab(), "Night buses return to the harbour route", long)
        assertEquals("news_detail_content", intent.getStringExtra("route"))
        // The pager's data travels through DataHolder under an integer key carried in the intent.
        // Pages are all items of all renderers flattened in order, and the args position indexes
        // that flat list.
        @Suppress("UNCHECKED_CAST")
        val renderers = DataHolder[intent.getIntExtra("floatingArgsIdentifier", 0)] as List<ItemRenderer>
        val pages = renderers.flatMap { r -> r.itemLists.flatten() }
        assertEquals("Night buses return to the harbour route", pages[intent.getBundleExtra("args")!!.getInt("position")].title)
        assertEquals("cityguide", renderers[0].section.id)
        // Tiles from the app strip are not among the detail pager's pages.
        assertTrue(pages.none { it.title == "Bus Times" })
    }

    @Test
    fun sectionTapOpensThatSection() {
        val list = openTab()
        // The first TextWidget row heads the first subsection and is expected to open that
        // subsection's id.
        val position = (0 until rows(list).itemCount).first { part(list, it).adapter is TextWidget }
        rowView(list, position).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("section", intent.getStringExtra("route"))
        assertEquals("cg-events", intent.getBundleExtra("args")!!.getString("sectionID"))
    }

    @Test
    fun inlineVideoTapOpensTheVideoScreen() {
        val intent = tapTile(openTab(), "Harbour by night")!!
        assertEquals("collapsingVideo", intent.getStringExtra("route"))
        // The video item handed to the screen is kept in DataHolder; its URL is expected to
        // resolve against the local server.
        val video = DataHolder[intent.getIntExtra("floatingArgsIdentifier", 0)] as InlineVideoItem
        assertEquals(server.baseUrl() + "/feeds/videos/harbour-night.mp4", video.videoUrl)
    }

    @Test
    fun appTapOpensTheApp() {
        val intent = tapTile(openTab(), "Bus Times")!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(server.baseUrl() + "/apps/bustimes", intent.dataString)
    }

    @Test
    fun failedLoadShowsTheErrorViewAndRetryLoads() {
        val saved = own.readText()
        val savedSections = subsections.readText()
        // Deleting both files makes both the stories load and the subsections load fail, so the
        // error view shows.
        own.delete()
        subsections.delete()
        val list = openTab(loaded = false)
        val errorView = list.requireView().findViewById<View>(R.id.errorView)
        waitUntil { errorView.visibility == View.VISIBLE }
        // Both loads fail; the retry comes after the second error too.
        repeat(40) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        own.writeText(saved)
        subsections.writeText(savedSections)
        errorView.findViewById<View>(R.id.retryButton).performClick()
        waitUntil { titles(list).contains("Night buses return to the harbour route") && titles(list).contains("Winter fair opens on the town green") }
        assertEquals(View.GONE, errorView.visibility)
    }

    @Test
    fun photoGalleryItemOpensTheSlideshow() {
        val intent = tapStory(openTab(), "Photos: Harbour Lantern Festival")
        assertEquals("gallery", intent.getStringExtra("route"))
        // The gallery intent is replayed into a new activity, and the slideshow is found by its
        // tag there.
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, intent).setup().get()
        val slideshow = activity.supportFragmentManager.findFragmentByTag("gallery") as GallerySlideshowFragment
        val pager = slideshow.requireView().findViewById<ViewPager>(R.id.galleryPager)
        waitUntil { pager.adapter != null }
        assertEquals(3, pager.adapter!!.count)
    }
}
