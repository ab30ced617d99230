/*
 * Opens a section that has a breaking-news pager above its list, and checks the pager's pages and
 * what a tap starts. page moves the pager and picks the child on screen. openedStory reads the
 * detail route's intent and pulls out the single story handed over through DataHolder.
 */
package com.ixvevel.np.shared.ui.fragment.news.breaking

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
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
class BreakingNewsWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** The page the pager shows now. */
    private fun page(pager: ViewPager, index: Int): View {
        // Jumping without animation and then idling lets the pager lay the new page out before it
        // is searched.
        pager.setCurrentItem(index, false)
        shadowOf(Looper.getMainLooper()).idle()
        // Pages sit side by side at their offsets, so the one on show is the child whose left edge
        // equals the pager's scroll position.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
    }

    private fun openedStory(): CategoryHolder {
        // Takes the recorded start, so each tap must be followed by exactly one call.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("news_detail_content", intent.getStringExtra("route"))
        @Suppress("UNCHECKED_CAST")
        val renderers = DataHolder[intent.getIntExtra("floatingArgsIdentifier", 0)] as List<ItemRenderer>
        // single() throws unless there is exactly one renderer, one list and one story.
        return renderers.single().itemLists.single().single()
    }

    @Test
    fun breakingNewsPagesThroughItsItemsAboveTheListAndATapOpensTheStory() {
        val args = Bundle().apply {
            putInt("sectionType", 5)
            putString("sectionName", "Top News")
            putString("sectionUrl", server.baseUrl() + "/feeds/news.json")
        }
        FragmentContentActivity.launch(app, args, "section", 0)
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        lateinit var pager: ViewPager
        // The pager view may not exist yet, so the lookup is nullable; also keeps it once found.
        waitUntil { activity.findViewById<ViewPager?>(R.id.breaking_pager)?.also { pager = it }?.adapter != null }
        assertEquals(3, pager.adapter!!.count)
        val titles = (0 until 3).map { page(pager, it).findViewById<TextView>(R.id.title_text).text.toString() }
        assertEquals("Library to stay open until 8 pm on Saturdays", titles[1])
        assertEquals("Breaking News", page(pager, 2).findViewById<TextView>(R.id.heading_text).text.toString())

        // Tapping a page itself and pressing the detail button on another each open a detail pager
        // holding just that one story.
        page(pager, 1).performClick()
        assertEquals("1101", openedStory().uid)
        page(pager, 2).findViewById<View>(R.id.detail_button).performClick()
        val story = openedStory()
        assertEquals("1002", story.uid)
        assertEquals(server.baseUrl() + "/feeds/detail/1002.json", story.link)
    }
}
