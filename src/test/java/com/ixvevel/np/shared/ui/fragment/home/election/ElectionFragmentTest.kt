/*
 * Renders the election section from the server's results feed and checks its four rows: the
 * results widget, two state cards and an exit poll card. The rows are read from the RecyclerView's
 * attached children, which the very tall screen qualifier lets all lay out. Charts are compared as
 * lists of seat counts taken from ElectionChartView sections. The last test calls ParseUtils
 * directly for majority and seat totals.
 */
package com.ixvevel.np.shared.ui.fragment.home.election

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.url.ParseUtils
import com.ixvevel.np.data.model.parsing.PartyModel
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.fragment.home.election.views.ElectionChartView
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class ElectionFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** The election section's rows: the results widget, a card per state, a card per exit poll. */
    private fun openElection(): List<View> {
        val args = Bundle().apply {
            putInt("sectionType", 123)
            putString("sectionUrl", server.baseUrl() + "/feeds/election/results.json")
        }
        FragmentContentActivity.launch(app, args, "section", 0)
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly four attached rows and returns them in order.
        waitUntil { list.childCount == 4 }
        return (0 until 4).map { list.getChildAt(it) }
    }

    /**
     * Each child of the group is a row whose second child is its label; hidden labels are left
     * out, so only the entries on show count.
     */
    private fun texts(group: View, id: Int) = (group.findViewById<ViewGroup>(id)).let { g ->
        (0 until g.childCount).map { (g.getChildAt(it) as ViewGroup).getChildAt(1) as TextView }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    /**
     * Each chart section becomes a seat count paired with its colour.
     */
    private fun sections(row: View, id: Int) = row.findViewById<ElectionChartView>(id).sections.map { it.seats to it.color }

    /**
     * The colour expected for the section that fills unlisted seats.
     */
    private val grey = Color.parseColor("#959595")

    @Test
    fun resultsShowPartiesAndAlliancesAsChartLegendAndTable() {
        val results = openElection()[0]
        assertEquals("Northland", results.findViewById<TextView>(R.id.state_name).text.toString())
        assertEquals("120", results.findViewById<TextView>(R.id.state_seats).text.toString())
        assertEquals(listOf("Green Front", "People's Union", "Farmers' Party"), texts(results, R.id.color_legend))
        // Four listed sections make 48+36+14+6 = 104 of the 120 seats, so the ring closes with
        // 120-104 = 16. The legend lists three names.
        assertEquals(listOf(48, 36, 14, 6, 16), sections(results, R.id.pie_view).map { it.first })
        // The table stays hidden while the chart is on.
        assertEquals(View.GONE, results.findViewById<View>(R.id.result_table).visibility)

        // The alliance tab swaps the legend to alliances and shows the tab's indicator.
        results.findViewById<View>(R.id.alliance_tab).performClick()
        assertEquals(listOf("Green Alliance", "United Bloc"), texts(results, R.id.color_legend))
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.alliance_indicator).visibility)

        // The toggle hides the chart and shows the table: a header row, then 62 and 42 seats. A
        // second tap restores the chart and hides the table.
        results.findViewById<View>(R.id.view_toggle).performClick()
        assertEquals(View.GONE, results.findViewById<View>(R.id.pie_container).visibility)
        assertEquals(listOf("Seats won", "62", "42"), texts(results, R.id.result_table))
        results.findViewById<View>(R.id.view_toggle).performClick()
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.pie_container).visibility)
        assertEquals(View.GONE, results.findViewById<View>(R.id.result_table).visibility)
    }

    @Test
    fun greyRemainderFillsTheSeatsTheListLeavesOpen() {
        val rows = openElection()
        // 120 seats, 104 listed: a grey 16 closes the ring.
        assertEquals(16 to grey, sections(rows[0], R.id.pie_view).last())
        // Riverdale lists all 80 seats, 9 of them as a placeholder: no section for it, no grey.
        assertEquals(listOf(41, 30), sections(rows[2], R.id.chart_view).map { it.first })
    }

    @Test
    fun exitPollCardSwitchesSourceAndShowsTheMajority() {
        val poll = openElection()[3]
        // The majority for 120 seats is 61, the first number above half.
        assertEquals("Majority: 61", poll.findViewById<TextView>(R.id.tv_majority).text.toString())
        assertEquals("Civic Pulse", poll.findViewById<TextView>(R.id.source_text).text.toString())
        assertEquals("92", poll.findViewById<TextView>(R.id.tv_party_count).text.toString())

        // Choosing the second entry in the source dialog closes it and redraws the card for that
        // source.
        poll.findViewById<View>(R.id.source_view).performClick()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        assertFalse(dialog.isShowing)
        assertEquals("Metro Survey", poll.findViewById<TextView>(R.id.source_text).text.toString())
        assertEquals("105", poll.findViewById<TextView>(R.id.tv_party_count).text.toString())
        // The four sections for the new source add up to 44+50+11+15 = 120, the full house.
        assertEquals(listOf(44, 50, 11, 15), sections(poll, R.id.chart_view).map { it.first })
    }

    @Test
    fun cardTabsSwitchAndTapOpensTheStatesLink() {
        val card = openElection()[1]
        card.findViewById<View>(R.id.tv_alliance_tab).performClick()
        // On the alliance tab, the state card shows 62 and 42 seats and a 16-seat remainder, the
        // same split as the results widget.
        assertEquals(listOf(62, 42, 16), sections(card, R.id.chart_view).map { it.first })
        (card as ViewGroup).getChildAt(0).performClick()
        // Tapping the card's first child starts an ACTION_VIEW intent for the state's page under
        // the server's base URL.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(server.baseUrl() + "/election/northland.cms", intent.dataString)
    }

    @Test
    fun majorityIsMoreThanHalfAndCountAddsTheSeats() {
        // The expected values match seats / 2 + 1 in integer division: 120 gives 61, and 81 gives
        // 40 + 1 = 41. Zero seats give 0, not 1.
        assertEquals(61, ParseUtils.getMajority(120))
        assertEquals(41, ParseUtils.getMajority(81))
        assertEquals(0, ParseUtils.getMajority(0))
        // count sums the seats: 48 + 36 + 6 = 90.
        val parties = listOf(48, 36, 6).map { PartyModel().apply { seats = it } }
        assertEquals(90, ParseUtils.count(parties))
    }
}
