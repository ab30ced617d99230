/*
 * Robolectric tests that drive the story detail pages against a local app server started for the
 * test application. Each test builds the main activity, waits for the home screen's list and taps
 * a headline. It then builds the activity that the tap started and takes the page that the detail
 * pager resumed. Helpers find rows by scrolling the recycler view position by position and
 * collecting the texts of each row's view tree, so assertions match on shown text rather than on
 * ids. Some tests edit or move the server's data files on disk, which changes what the next load
 * of a story returns.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail

import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.prefs.AppPrefs
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.fragment.news.detail.tts.TtsManager
import com.ixvevel.np.shared.ui.fragment.news.detail.video.VideoDetailFragment
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.time.Duration

/** The movie review and photo story pages, opened from the Top News tab of the start. */
@RunWith(RobolectricTestRunner::class)
class StoryPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set up as a field, so each test instance gets its own server; JUnit makes a new instance for
     * every test method, and stop() shuts the server down.
     */
    private val server = startAppServer(app)

    @After
    fun stop() {
        server.stop()
        // Clearing again after the test keeps the static engine that a test created from outliving
        // that test.
        resetTts()
    }

    /** The read-aloud engine is the app's one for its life; each test's app starts without it. */
    @Before
    fun resetTts() = TtsManager::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }

    /**
     * Consumes the intent that the last tap started from the shadow application's queue, builds
     * and sets up an activity with it, and returns the fragment added under the route as its tag;
     * the !! fails the test if no fragment has that tag.
     */
    private fun follow(route: String): Fragment {
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentByTag(route)!!
    }

    /** Taps the story in the home screen's Top News list and answers the page it opens. */
    private fun open(headline: String): Fragment {
        // With no intent, the activity opens the home screen and its tabs.
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val tabs = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { tabs.adapter != null }
        val home = activity.supportFragmentManager.findFragmentByTag("home")!!
        lateinit var list: Fragment
        waitUntil {
            // The first resumed child of home that has a view is taken as the shown tab's list.
            // The lambda answers false until such a child exists, and runCatching turns row()'s
            // AssertionError into false so that waitUntil keeps polling.
            list = home.childFragmentManager.fragments.firstOrNull { it.isResumed && it.view != null } ?: return@waitUntil false
            runCatching { list.row(headline) }.isSuccess
        }
        list.row(headline).performClick()
        // The tap starts a new activity on the route "news_detail_content", and follow() builds
        // it.
        val pager = follow("news_detail_content") as DetailPager
        return pager.childFragmentManager.fragments.first { it.isResumed }
    }

    /**
     * Scrolls to each adapter position and forces a measure and layout, so the rows for that
     * position are attached without waiting for a frame. It returns the first attached child whose
     * texts contain the text, which can be a row that was already on screen before the scan
     * reached its position. It throws if no position shows the text, and shows() and open() rely
     * on that throw.
     */
    private fun Fragment.row(text: String): View {
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            // Exact 480 by 800 pixel specs give the list a fixed size; a list of zero size lays
            // out no rows to search.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            for (c in 0 until list.childCount) {
                if (texts(list.getChildAt(c)).any { it.contains(text) }) return list.getChildAt(c)
            }
        }
        throw AssertionError("no row with $text")
    }

    /**
     * Depth first. Any TextView subclass counts, and views that are neither TextViews nor groups,
     * such as images, add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Turns row()'s throw into false so it can be polled inside waitUntil.
     */
    private fun Fragment.shows(text: String) = runCatching { row(text) }.isSuccess

    private fun Fragment.find(id: Int): View = requireView().findViewById(id)

    @Test
    fun movieReviewAndPhotoStoryOpenFromTheListAndRead() {
        val movie = open("Review: The Lighthouse Keeper")
        assertTrue(movie is MovieDetailFragment)
        waitUntil { movie.shows("An old keeper and his new assistant") }
        // The spinner is hidden once the review text has loaded.
        assertEquals(View.GONE, movie.find(R.id.progressbar).visibility)

        val story = open("In pictures: lantern night on the river")
        // The second check keeps a movie page from passing as a photo story.
        assertTrue(story is PhotoStoryDetailFragment && story !is MovieDetailFragment)
        waitUntil { story.shows("Forty stalls line the river walk") }
        // A second paragraph of the same story is also shown.
        assertTrue(story.shows("Boats with lanterns"))
    }

    @Test
    fun pullToRefreshLoadsTheStoryAgain() {
        val story = open("In pictures: lantern night on the river")
        waitUntil { story.shows("Forty stalls") }
        // Story 3002 is served from this file, so rewriting it changes what the next request
        // returns while the page still shows the old text.
        val feed = File(server.dataDir(), "detail/3002.json")
        feed.writeText(feed.readText().replace("Forty stalls", "Fifty stalls"))
        val swipe = story.pull()
        waitUntil { story.shows("Fifty stalls") }
        // The spinner set by pull() is cleared once the reload has finished.
        assertTrue(!swipe.isRefreshing)
    }

    /**
     * Sets isRefreshing as the gesture would, then reads the layout's private mListener field by
     * reflection and calls onRefresh directly instead of simulating a drag. This depends on that
     * field name inside the library class.
     */
    private fun Fragment.pull(): SwipeRefreshLayout {
        val swipe = find(R.id.swipeToRefresh) as SwipeRefreshLayout
        swipe.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return swipe
    }

    @Test
    fun failedLoadStopsTheSpinnerAndOnlyAPullLoadsAgain() {
        // Moving the feed aside makes the first load of story 3001 fail.
        val feed = File(server.dataDir(), "detail/3001.json")
        val kept = File(server.dataDir(), "detail/3001.bak")
        feed.renameTo(kept)
        val movie = open("Review: The Lighthouse Keeper")
        waitUntil { movie.find(R.id.progressbar).visibility == View.GONE }
        // The data is restored before the clock is advanced, so any automatic retry within those
        // ten seconds would succeed; the next assertion checks that none happens.
        kept.renameTo(feed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(!movie.shows("An old keeper"))
        // Only the pull fetches the story again.
        movie.pull()
        waitUntil { movie.shows("An old keeper") }
    }

    @Test
    fun shareBarSendsTheShortLinkToWhatsAppAndTheChooser() {
        val movie = open("Review: The Lighthouse Keeper")
        // The share bar appears once the story has loaded.
        waitUntil { movie.find(R.id.shareView).visibility == View.VISIBLE }
        movie.find(R.id.shareWhatsApp).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val whatsApp = shadowOf(app).nextStartedActivity
        assertEquals("com.whatsapp", whatsApp.getPackage())
        val text = whatsApp.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the headline, a newline, then a short link under /s/ on the test
        // server.
        assertTrue(text, text.startsWith("Review: The Lighthouse Keeper\n" + server.baseUrl() + "/s/"))

        movie.find(R.id.shareIcon).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val sheet = shadowOf(app).nextStartedActivity
        // The share icon opens the system chooser, which wraps a send intent whose text also holds
        // the short link.
        assertEquals(Intent.ACTION_CHOOSER, sheet.action)
        assertTrue(sheet.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/s/"))
    }

    @Test
    fun doubleTapHintShowsAndADoubleTapReadsAloud() {
        // Stores 3 under the hint's page-view key before the page opens; with this value the
        // double-tap hint is expected to show on this open.
        AppPrefs.getPreferences(app).edit().putInt("detail_page_tts_animation_page_view", 3).apply()
        val story = open("In pictures: lantern night on the river")
        waitUntil { story.shows("Forty stalls") }
        assertEquals(View.VISIBLE, story.find(R.id.doubleTapAnimation).visibility)
        assertEquals("Double tap the story to listen", (story.find(R.id.tap_text) as TextView).text.toString())

        val row = story.row("Forty stalls")
        // Two clicks on the same row count as the double tap.
        row.performClick()
        row.performClick()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine reports ready only when the test calls its init listener, and the
        // story text is expected to be spoken once it reports SUCCESS.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        // The spoken text is the headline followed by each paragraph, joined by newlines.
        assertEquals("In pictures: lantern night on the river\nForty stalls line the river walk until the new year.\nBoats with lanterns pass the market after dark.", engine.lastSpokenText)
        // The last read-aloud event tracked should name the double tap as its source and switching
        // read-aloud on.
        val toggled = com.timesnews.tracking.events.EventTracker.getInstance(app).events.last { it.startsWith("event:TTS-ArticleShow/") }
        assertTrue(toggled, toggled.startsWith("event:TTS-ArticleShow/DoubleTap/TTS-ON-"))

        // Five seconds later the hint has hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, story.find(R.id.doubleTapAnimation).visibility)
    }

    @Test
    fun fontSizeChoiceResizesTheStoryText() {
        val story = open("In pictures: lantern night on the river")
        waitUntil { story.shows("Forty stalls") }
        // The row found here is the paragraph's TextView itself; textSize is in pixels.
        val before = (story.row("Forty stalls") as TextView).textSize
        story.find(R.id.fontIcon).performClick()
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picks the fourth entry of the font size dialog, which is expected to be larger than the
        // size the page opens with.
        choices.performItemClick(choices.getChildAt(3), 3, 3)
        // Runs the posted work so that the new size is applied before it is measured.
        shadowOf(Looper.getMainLooper()).idle()
        val after = (story.row("Forty stalls") as TextView).textSize
        assertTrue("$before -> $after", after > before)
    }

    @Test
    fun relatedVideoOpensAsAVideoPage() {
        val movie = open("Review: The Lighthouse Keeper")
        waitUntil { movie.shows("Trailer: The Lighthouse Keeper") }
        movie.row("Trailer: The Lighthouse Keeper").performClick()
        // The related video opens another detail pager activity, whose resumed page is a video
        // page.
        val pager = follow("news_detail_content") as DetailPager
        val video = pager.childFragmentManager.fragments.first { it.isResumed }
        assertTrue(video is VideoDetailFragment)
        waitUntil { video.shows("Two keepers, one rock") }
    }
}
