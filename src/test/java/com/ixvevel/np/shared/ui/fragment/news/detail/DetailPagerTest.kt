/*
 * Covers the story detail pager end to end. Stories are parsed from the server's feeds, put into
 * an ItemRenderer and handed over through DataHolder, whose id travels as the launch data; follow
 * then builds the started activity and finds the fragment by route. Inside the pager, the resumed
 * child fragment is taken as the page on show. row scrolls that page's RecyclerView until a
 * child's text matches, and shows wraps it so waits can poll without throwing. The tests cover
 * opening, moving between stories, bookmarks, read aloud, font size, comments, related items, ad
 * pages and retry after an error.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.data.model.ads.AdConfig
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.parseJson
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.fragment.news.detail.video.VideoDetailFragment
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DetailPagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** The section's stories as a list hands them over: parsed from the stand-in's feed with the master feed. */
    private fun storiesOf(path: String): List<CategoryHolder> {
        // The master feed from the root feed is set as requestContext before the section feed is
        // parsed, so story links come out as full URLs on the server.
        val root = parseJson(com.ixvevel.np.data.model.rootfeed.FeedResponse(), URL(server.baseUrl() + "/feeds/rootfeed.json").readText())
        val feed = FeedResponse().apply { requestContext = root.masterFeed }
        return parseJson(feed, URL(server.baseUrl() + path).readText()).items
    }

    /** Follows a launch as the system would, and answers the started screen's fragment. */
    private fun follow(route: String): Fragment {
        // Takes the next recorded start, so each launch or tap that starts a screen must be
        // followed by exactly one call.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentByTag(route)!!
    }

    private fun openPager(items: List<CategoryHolder>, position: Int): DetailPager {
        // One renderer with one list, which the pager pages through in order.
        val renderer = ItemRenderer(null).apply { setItemLists(listOf(items)) }
        // The detail arguments carry the starting position, and DataHolder.put returns the id the
        // activity passes on.
        val args = DetailArgs.createDetailArgs(position, "top", "")
        args.putString("sectionName", "Top News")
        FragmentContentActivity.launch(app, args, "news_detail_content", DataHolder.put(listOf(renderer)))
        return follow("news_detail_content") as DetailPager
    }

    private fun DetailPager.pager(): ViewPager = requireView().findViewById(R.id.viewPager)

    /**
     * The first resumed child fragment is taken as the current page.
     */
    private fun DetailPager.page(): Fragment = childFragmentManager.fragments.first { it.isResumed }

    private fun Fragment.list(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    /** The row of the page's list showing this text, brought into view first. */
    private fun Fragment.row(text: String): View {
        val list = list()
        // scrollToPosition only takes effect on the next layout, so after each scroll the list is
        // measured and laid out at a fixed 480 by 800 before its attached children are searched.
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            for (c in 0 until list.childCount) {
                val child = list.getChildAt(c)
                // Matches by substring against every TextView in the row, at any depth.
                if (texts(child).any { it.contains(text) }) return child
            }
        }
        // Thrown when no position shows the text; shows turns this into false.
        throw AssertionError("no row with $text")
    }

    /**
     * Collects texts depth first; views that are neither TextView nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Fragment.shows(text: String): Boolean =
        view != null && list().adapter != null && runCatching { row(text) }.isSuccess

    @Test
    fun storyTappedInAHomeTabOpensAndReads() {
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val tabs = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { tabs.adapter != null }
        // Picks the tab by its title rather than by index.
        tabs.currentItem = (0 until tabs.adapter!!.count).first { tabs.adapter!!.getPageTitle(it) == "Latest" }
        val home = activity.supportFragmentManager.findFragmentByTag("home")!!
        lateinit var list: Fragment
        waitUntil {
            // Returns false until a resumed child fragment with a view exists, then keeps waiting
            // until the story's row is found in it.
            list = home.childFragmentManager.fragments.firstOrNull { it.isResumed && it.view != null } ?: return@waitUntil false
            runCatching { list.row("Harbour bridge reopens") }.isSuccess
        }
        // A tap on the story starts the detail route, which follow builds.
        list.row("Harbour bridge reopens").performClick()
        val pager = follow("news_detail_content") as DetailPager
        // The page must come to show the story's body text.
        waitUntil { pager.page().shows("Both lanes of the harbour bridge open again") }
    }

    @Test
    fun storyOpensAtTheTappedItemAndShowsItsText() {
        val pager = openPager(storiesOf("/feeds/news.json"), 1)
        // The pager opens at the position given in DetailArgs.
        assertEquals(1, pager.pager().currentItem)
        waitUntil { pager.page().shows("Rain expected through the weekend") }
        // isShown is true only if the row and all its parents are visible, not just present.
        assertTrue(pager.page().row("Forecasters say showers").isShown)
        assertEquals(View.VISIBLE, pager.page().requireView().findViewById<View>(R.id.readProgressBar).visibility)
    }

    @Test
    fun nextStoryRowAndSwipeMoveToTheNextStory() {
        val pager = openPager(storiesOf("/feeds/news.json"), 0)
        waitUntil { pager.page().shows("City council approves new park") }
        // A row headed by the next story's title moves this pager on, and idling lets the page
        // change settle.
        pager.page().row("Rain expected through the weekend").performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, pager.pager().currentItem)
        waitUntil { pager.page().shows("Forecasters say showers") }
        // Paging back to 0 must show the first story again.
        pager.pager().currentItem = 0
        waitUntil { pager.page().shows("River Street") }
    }

    @Test
    fun bookmarkIsSavedAndRemovedAndKnownOnANewPage() {
        // A one-story list, so each pager holds only that story.
        val story = storiesOf("/feeds/news.json").take(1)
        val first = openPager(story, 0)
        waitUntil { first.page().shows("City council") }
        first.page().requireView().findViewById<View>(R.id.bookmarkIcon).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Saved to bookmarks" }

        // A second pager for the same story must find the bookmark saved by the first and show the
        // on icon.
        val second = openPager(story, 0)
        waitUntil { second.page().shows("City council") }
        val icon = second.page().requireView().findViewById<android.widget.ImageView>(R.id.bookmarkIcon)
        waitUntil { shadowOf(icon.drawable).createdFromResId == R.drawable.ic_bookmark_on }
        icon.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Removed from bookmarks" }
    }

    @Test
    fun readAloudStartsAndStops() {
        val pager = openPager(storiesOf("/feeds/news.json"), 0)
        waitUntil { pager.page().shows("City council") }
        val tts = pager.page().requireView().findViewById<View>(R.id.ttsIcon)
        assertEquals(View.VISIBLE, tts.visibility)
        tts.performClick()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The engine's init callback is fired by hand to report success; then the story is spoken
        // as the headline, a newline and the body.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(engine.lastSpokenText.startsWith("City council approves new park\nThe city council voted"))
        // A second tap on the same icon stops speech.
        tts.performClick()
        assertTrue(engine.isStopped)
    }

    @Test
    fun fontSizeChoiceResizesTheStoryText() {
        val pager = openPager(storiesOf("/feeds/news.json"), 0)
        waitUntil { pager.page().shows("City council") }
        val before = (pager.page().row("River Street") as TextView).textSize
        pager.page().requireView().findViewById<View>(R.id.fontIcon).performClick()
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picks the fourth entry of the size dialog; position and id are both 3.
        choices.performItemClick(choices.getChildAt(3), 3, 3)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val after = (pager.page().row("River Street") as TextView).textSize
        // The message shows both sizes if the row did not grow.
        assertTrue("$before -> $after", after > before)
    }

    @Test
    fun commentsShowTheirCountAndOpenTheCommentsScreen() {
        val pager = openPager(storiesOf("/feeds/news.json"), 0)
        // The comment count appears in the page's text before the icon is used.
        waitUntil { pager.page().shows("Comments (3)") }
        pager.page().requireView().findViewById<View>(R.id.commentIcon).performClick()
        // The comments screen opens on its own route and lists the three comments under the
        // story's headline.
        val comments = follow("commentpage")
        val list = comments.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 3 }
        assertEquals("City council approves new park", comments.requireView().findViewById<TextView>(R.id.headline).text.toString())
    }

    @Test
    fun relatedArticleOpensInANewPager() {
        val pager = openPager(storiesOf("/feeds/news.json"), 0)
        waitUntil { pager.page().shows("Library extends weekend hours") }
        pager.page().row("Library extends weekend hours").performClick()
        val related = follow("news_detail_content") as DetailPager
        // The related pager holds three stories and starts at the first.
        assertEquals(3, related.pager().adapter!!.count)
        assertEquals(0, related.pager().currentItem)
        waitUntil { related.page().shows("open until 8 pm on Saturdays") }
    }

    @Test
    fun aRelatedRowThatIsNoArticleOpensNothing() {
        val feed = File(server.dataDir(), "detail/1001.json")
        // Adds a related entry of type webstory at the front of the story's related list.
        feed.writeText(feed.readText().replace("\"related\": [", "\"related\": [{\"id\": \"7001\", \"tn\": \"webstory\", \"hl\": \"Lantern walk\"},"))
        val pager = openPager(storiesOf("/feeds/news.json"), 0)
        waitUntil { pager.page().shows("Lantern walk") }
        pager.page().row("Lantern walk").performClick()
        // Tapping it must start nothing, so no start is recorded.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun relatedVideoOpensAsAVideoPage() {
        val pager = openPager(storiesOf("/feeds/news.json"), 0)
        waitUntil { pager.page().shows("Drone tour of the old rail yard") }
        pager.page().row("Drone tour of the old rail yard").performClick()
        val video = (follow("news_detail_content") as DetailPager).page()
        // The related video opens in a detail pager whose page is a VideoDetailFragment.
        assertTrue(video is VideoDetailFragment)
        waitUntil { video.shows("A drone flies over the rail yard") }
    }

    @Test
    fun inlineAdEntryIsAnAdPage() {
        val stories = storiesOf("/feeds/news.json")
        // An AdConfig between two stories takes position 1 and becomes the page on show.
        val pager = openPager(listOf(stories[0], AdConfig(true, 5), stories[1]), 1)
        assertTrue(pager.page() is DetailAdPage)
    }

    @Test
    fun failedLoadShowsTheErrorViewAndRetryLoads() {
        val story = storiesOf("/feeds/news.json").first()
        // Renaming the detail file makes its request fail while the list still holds the story.
        File(server.dataDir(), "detail/1001.json").renameTo(File(server.dataDir(), "detail/1001.bak"))
        val pager = openPager(listOf(story), 0)
        val error = { pager.page().requireView().findViewById<View>(R.id.errorView) }
        waitUntil { error().visibility == View.VISIBLE }
        // The file is restored before retry. Retry must then load the story, and the error view
        // must be hidden again.
        File(server.dataDir(), "detail/1001.bak").renameTo(File(server.dataDir(), "detail/1001.json"))
        pager.page().requireView().findViewById<View>(R.id.retry).performClick()
        waitUntil { pager.page().shows("River Street") }
        assertEquals(View.GONE, error().visibility)
    }
}
