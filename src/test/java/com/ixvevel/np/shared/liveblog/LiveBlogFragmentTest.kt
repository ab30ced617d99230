/*
 * Robolectric tests for the live-blog section screen, run on a tall screen so more of the page is
 * laid out. open() launches the section as a home tab would, replays the started intent and waits
 * for a known entry. texts() flattens every visible TextView into a list for assertions. publish()
 * rewrites the feed file the local server serves, so that polling, the update badge and
 * pull-to-refresh can be seen to fetch new entries.
 */
package com.ixvevel.np.shared.liveblog

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvevel.np.shared.R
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
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class LiveBlogFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)
    /**
     * The server reads this file on each request, so rewriting it changes what the next load
     * returns.
     */
    private val feed = File(server.dataDir(), "detail/lb-2041.json")

    @After
    fun stop() = server.stop()

    /** Opens the live-blog section the way a home tab does and waits for its page. */
    private fun open(): View {
        val args = Bundle().apply {
            putInt("sectionType", 11)
            putString("sectionID", "lb-2041")
            putString("sectionName", "Live: Final")
        }
        FragmentContentActivity.launch(app, args, "section", 0)
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val view = activity.supportFragmentManager.findFragmentByTag("section")!!.requireView()
        waitUntil { "Toss: Harbor Kings choose to bowl" in texts(view) }
        return view
    }

    /** The newsroom publishes entries at the top of the live blog. */
    private fun publish(vararg titles: String) {
        // Builds one JSON object per title, with ids 950, 951 and so on. Each ends in a comma
        // because it is spliced in right after the array's opening bracket. For two titles the
        // count string goes from "4" to "6".
        val entries = titles.mapIndexed { i, t -> "{\"msid\": \"95$i\", \"title\": \"$t\"}," }.joinToString("")
        feed.writeText(feed.readText().replace("\"lbcontent\": [", "\"lbcontent\": [$entries")
            .replace("\"lbcount\": \"4\"", "\"lbcount\": \"${4 + titles.size}\""))
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and everything under them contribute nothing, so a hidden badge adds no
        // text; children are visited in order, keeping texts in screen order.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pageShowsHeaderScoreKeyEventsAndUpdates() {
        val shown = texts(open())
        assertTrue(shown.containsAll(listOf(
            "City Strikers vs Harbor Kings, Final: Live Updates", "Live - Updated 14:32",
            "City Strikers  182/6  (20)", "Harbor Kings  97/3  (11.2)",
            "Key Events", "City Strikers post 182 in their 20 overs", "Wicket! Harbor Kings lose their captain")))
        val updates = shown.filter { it.startsWith("Harbor Kings need") || it.startsWith("Toss") }
        // Only the two update rows are kept, and the list order checks that the "need" entry is
        // shown above the toss entry.
        assertEquals(listOf("Harbor Kings need 86 from 52 balls", "Toss: Harbor Kings choose to bowl"), updates)
    }

    @Test
    fun polledCountShowsNewUpdatesAndATapReloads() {
        val view = open()
        val badge = view.findViewById<TextView>(R.id.txt_update_count)
        publish("Six! Mendez clears the rope", "Fifty up for Okafor")
        // Advances the looper clock by ten seconds so a scheduled count poll can run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil { badge.isShown }
        assertEquals("2 New Updates", badge.text.toString())

        badge.performClick()
        waitUntil { "Six! Mendez clears the rope" in texts(view) }
        // After the tap reloads the entries, the badge is expected to hide.
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun pullToRefreshReloads() {
        val view = open()
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        publish("Drinks break")
        swipe.isRefreshing = true
        // Setting isRefreshing does not call the listener, so it is read from the private field by
        // reflection and invoked directly; the screen is then expected to clear the refreshing
        // state once the reload ends.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { "Drinks break" in texts(view) }
        assertTrue(!swipe.isRefreshing)
    }

    @Test
    fun shareSendsTheHeadlineAndLink() {
        val view = open()
        view.findViewById<View>(R.id.shareIcon).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val sheet = shadowOf(app).nextStartedActivity
        // Share opens a chooser; the shared text is the wrapped intent's EXTRA_TEXT, expected to
        // be the headline, a newline, then a link.
        assertEquals(Intent.ACTION_CHOOSER, sheet.action)
        val text = sheet.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("City Strikers vs Harbor Kings, Final: Live Updates\nhttp"))

        view.findViewById<View>(R.id.shareWhatsApp).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // This button targets one package directly instead of opening a chooser.
        assertEquals("com.whatsapp", shadowOf(app).nextStartedActivity.getPackage())
    }
}
