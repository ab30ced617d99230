/*
 * Opens the live TV section with the server's channel feed and checks that its list puts a
 * headline row before the channel rows.
 */
package com.ixvevel.np.shared.ui.fragment.livetv

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.shared.R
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
class LiveTvFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    @Test
    fun headlineShowsAboveTheChannels() {
        val args = Bundle().apply {
            putInt("sectionType", 111)
            putString("sectionUrl", server.baseUrl() + "/feeds/livetv/channels.json")
        }
        FragmentContentActivity.launch(app, args, "section", 0)
        // The section route is launched, and its recorded intent is built into an activity, as in
        // the other screen tests.
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Every row is read as a TextView, and the lambda re-reads the list on each call so the
        // wait sees new rows.
        val rows = { (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }
        waitUntil { rows().size == 4 }
        // One headline, then three channels, in feed order.
        assertEquals(listOf("Watch live: Daily Ledger TV", "Ledger News 24x7", "Ledger Business", "Ledger Sports"), rows())
    }
}
