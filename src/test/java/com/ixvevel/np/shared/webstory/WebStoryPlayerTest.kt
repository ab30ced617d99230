package com.ixvevel.np.shared.webstory

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.network.RequestManagers
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.data.model.parseJson
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.webstory.base.StoriesProgressView
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.shared.utils.ItemActions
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebStoryPlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and data copy,
     * and the After method stops it.
     */
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    private fun stories(): List<StoryItem2> {
        // Launching an activity starts the app's config load, and the feed request below is sent
        // only once the cached feed exists, so the request context copied into the model is read
        // after that load.
        Robolectric.buildActivity(FragmentContentActivity::class.java).setup()
        waitUntil { ConfigProvider.getInstance(app).cachedFeed != null }
        var feed: FeedResponse? = null
        val request = object : JsonRequest<FeedResponse>(FeedResponse::class.java, server.baseUrl() + "/feeds/webstories/popular.json",
            Response.Listener { _, f -> feed = f }, Response.ErrorListener { }) {
            override fun createModel() = super.createModel().also { it.requestContext = ConfigProvider.requestContext(app) }
        }
        RequestManagers.getInstance(app).getRequestQueue("test").add(request)
        waitUntil { feed != null }
        return feed!!.getItemList()
    }

    private fun open(list: List<StoryItem2>, position: Int): WebStoryDetailFragment {
        ItemActions.openStoryList(app, list, position, "Home/webstories", null)
        // Robolectric records started intents instead of launching them, so the player is launched
        // by building the activity from the intent that openStoryList started.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentByTag("webstory_detail") as WebStoryDetailFragment
    }

    private fun page(player: WebStoryDetailFragment): Fragment = player.getPageFragment()!!
    private fun caption(player: WebStoryDetailFragment): String {
        // Returns an empty caption while the page has no view or no description yet, so waitUntil
        // conditions can poll before the slide is built instead of throwing.
        val description = page(player).view?.findViewById<ViewGroup>(R.id.storyDescription) ?: return ""
        if (description.childCount == 0) return ""
        return ((description.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString()
    }
    private fun pager(player: WebStoryDetailFragment) = player.requireView().findViewById<ViewPager>(R.id.viewPager)
    /**
     * Slide timers move only when this advances the paused main looper's clock and runs the tasks
     * that fall due.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun click(player: WebStoryDetailFragment, id: Int) = page(player).requireView().findViewById<View>(id).performClick()

    @Test
    fun slidesAdvanceByTimeAndByTheControlsAndPause() {
        // Lets view animations run on looper time instead of finishing at once.
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true)
        val player = open(stories(), 0)
        waitUntil { pager(player).adapter != null && caption(player) == "Before dawn" }
        // Polls in 100 ms steps until the timer moves to the second slide.
        waitUntil { advance(100); caption(player) == "The auction" }
        click(player, R.id.tapNext)
        assertEquals("Sold out by nine", caption(player))
        click(player, R.id.tapPrevious)
        assertEquals("The auction", caption(player))
        // The block is checked before any idle, so this only advances 50 ms once.
        waitUntil { advance(50); true }
        click(player, R.id.pauseButton)
        // While paused, 5000 ms pass and the caption must stay the same.
        advance(5000)
        assertEquals("The auction", caption(player))
        click(player, R.id.pauseButton)
        waitUntil { advance(100); caption(player) == "Sold out by nine" }
        // Once the last slide of the first story ends, the pager moves on to story index 1.
        waitUntil { advance(100); pager(player).currentItem == 1 }
    }

    @Test
    fun aTapOpensThePlayerAtThatStoryAndVideoSlidesPlayMutedOrNot() {
        val player = open(stories(), 1)
        waitUntil { pager(player).adapter != null && caption(player) == "All aboard" }
        // The feed holds three stories, so the adapter shows all of them.
        assertEquals(3, pager(player).adapter!!.count)
        val video = page(player).requireView().findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.storyVideo)
        val exo = video.player as com.google.android.exoplayer2.SimpleExoPlayer
        // Video slides start muted (volume 0), and each mute tap switches between 1 and 0.
        assertEquals(0f, exo.volume)
        click(player, R.id.muteButton)
        assertEquals(1f, exo.volume)
        click(player, R.id.muteButton)
        assertEquals(0f, exo.volume)
    }

    @Test
    fun openedWithOneStoryThePlayerFetchesMore() {
        val player = open(stories().take(1), 0)
        // Given one story, the player must load the others until the adapter holds 3.
        waitUntil { (pager(player).adapter?.count ?: 0) == 3 }
        pager(player).currentItem = 2
        waitUntil { caption(player) == "Lamps on" }
    }

    @Test
    fun aStoryBoundAgainStartsAfresh() {
        // Builds a story list of n items with ids "0" to "n-1" from single-quoted JSON.
        fun story(n: Int) = parseJson(StoryList(), "{'items': [" + List(n) { "{'id': '$it'}" }.joinToString() + "]}")
        var next = 0
        val bars = StoriesProgressView(app, null)
        bars.storiesListener = object : StoriesProgressView.StoriesListener {
            override fun onNext() { next++ }
            override fun onPrevious() {}
            override fun onComplete() {}
        }
        bars.bindDetailModel(story(3))
        bars.seekTo(2)
        bars.startNext()
        bars.bindDetailModel(story(2))
        bars.pause()
        bars.seekTo(0)
        bars.startNext()
        // Expects one onNext in total across both bindings, so progress started under the
        // three-slide binding must not carry into the two-slide one.
        assertEquals(1, next)
    }

    /** Whether the page at [position] is built and its story's slides have arrived. */
    private fun loaded(player: WebStoryDetailFragment, position: Int) = player.childFragmentManager.fragments.any {
        it.arguments?.getInt("pagePosition") == position &&
            (it.view?.findViewById<ViewGroup>(R.id.storiesProgress)?.childCount ?: 0) > 0
    }

    @Test
    fun anInterstitialShowsBetweenStoriesAsPaced() {
        val prefs = com.ixvevel.np.shared.prefs.AppPrefs.getPreferences(app)
        // Only the part after "::" is compared; if the stored value has no "::", substringAfter
        // returns the whole string.
        fun daily() = prefs.getString("webStoryAdDaily", "")!!.substringAfter("::")
        val player = open(stories(), 0)
        // the first story's detail requests an ad (requestGap 1); it loads and waits
        waitUntil { caption(player) == "Before dawn" && daily() == "1" }
        // switched without scrolling, so the pager drops the first story and builds the third only now:
        // a story not built before it is selected counts down first, then its detail shows the ad
        pager(player).setCurrentItem(2, false)
        waitUntil { caption(player) == "Lamps on" }
        // a story whose detail came before it is selected asks for an ad first: skipped (skipCount 1)
        waitUntil { loaded(player, 1) }
        pager(player).setCurrentItem(1, false)
        waitUntil { caption(player) == "All aboard" }
        advance(100)
        // Another 100 ms pass and the count is still "1", so showing story 1 requested no ad.
        assertEquals("1", daily())
        // the first story was built again; with the skip counted down, its detail requests the next ad
        pager(player).setCurrentItem(0, false)
        // Advances 10 ms per poll until the count reaches "2".
        waitUntil { advance(10); caption(player) == "Before dawn" && daily() == "2" }
    }
}
