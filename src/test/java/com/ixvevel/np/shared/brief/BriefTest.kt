/*
 * Drives the briefs section end to end through FragmentContentActivity against a local app server
 * whose JSON files feed the chips and brief cards. openBriefs waits for the root feed and starts
 * the activity with a section bundle of type 131. It returns the BriefFragment once its pager has
 * an adapter. The helpers read the chips, card titles and nav icon from the fragment's views.
 * Server responses arrive asynchronously, so the steps that load data are followed by waitUntil.
 */
package com.ixvevel.np.shared.brief

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.prefs.AppPrefs
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BriefTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One server per test instance, started when the instance is built and stopped after each
     * test.
     */
    private val server = startAppServer(app)
    /**
     * Set by openBriefs, so that tests can pause and destroy the activity it built.
     */
    private lateinit var controller: ActivityController<FragmentContentActivity>

    @After
    fun stop() = server.stop()

    /** The briefs section as the home screen opens it, once the root feed is in. */
    private fun openBriefs(chipsUrl: String? = "${server.baseUrl()}/feeds/briefs/chips.json"): BriefFragment {
        // The root feed has to be loaded before launch. The listener only records the result and
        // ignores errors.
        var rootFeed: FeedResponse? = null
        AppConfigHelper.getRootFeedManager(app).addListener(object : RootFeedListener {
            override fun onSuccess(result: FeedResponse) { rootFeed = result }
            override fun onError(error: VolleyError) {}
        }, false)
        waitUntil { rootFeed != null }
        // The section JSON is assembled by hand, and a null chipsUrl omits that key altogether.
        val section = "{\"id\":\"briefs\",\"name\":\"Briefs\",\"type\":131" + (chipsUrl?.let { ",\"chipsUrl\":\"$it\"" } ?: "") + "}"
        val args = Bundle().apply {
            putInt("sectionType", 131)
            putString("sectionObject", section)
            putString("screenPath", "Briefs")
        }
        // launch starts an intent that Robolectric records. The activity is then built from it
        // through nextStartedActivity.
        FragmentContentActivity.launch(app, args, "section", 0)
        controller = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val briefs = controller.get().supportFragmentManager.findFragmentByTag("section") as BriefFragment
        // Without a chips URL nothing loads, so there is no adapter to wait for.
        if (chipsUrl != null) waitUntil { briefs.pager().adapter != null }
        return briefs
    }

    private fun BriefFragment.pager() = requireView().findViewById<ViewPager>(R.id.briefPager)

    private fun BriefFragment.chips() = requireView().findViewById<HorizontalScrollView>(R.id.chipsScroll).getChildAt(0) as RadioGroup

    private fun BriefFragment.cardTitles(): List<String> {
        val pager = pager()
        // Only pages the pager has laid out are read, and pages without a title view, such as ad
        // cards, are skipped.
        return (0 until pager.childCount).mapNotNull { pager.getChildAt(it).findViewById<TextView>(R.id.brief_title)?.text?.toString() }
    }

    /**
     * Compares the resource id the nav icon's drawable was created from.
     */
    private fun BriefFragment.navIcon() = shadowOf(requireView().findViewById<ImageView>(R.id.circleImage).drawable).createdFromResId

    @Test
    fun theChipsLoadWithTheDefaultOneSelected() {
        val chips = openBriefs().chips()
        // Two chips appear in server order, with "Top" checked by default.
        assertEquals(listOf("Top", "City"), (0 until chips.childCount).map { (chips.getChildAt(it) as RadioButton).text.toString() })
        assertEquals("Top", chips.findViewById<RadioButton>(chips.checkedRadioButtonId).text.toString())
    }

    @Test
    fun theDefaultChipsBriefsShowAsCards() {
        val briefs = openBriefs()
        // The default chip yields five cards, and the pager starts at the first one.
        assertEquals(5, briefs.pager().adapter!!.count)
        assertEquals(0, briefs.pager().currentItem)
        assertTrue(briefs.cardTitles().contains("Harbour bridge repairs finish early"))
        // The third entry is an ad slot: its card gets the loaded ad.
        val pager = briefs.pager()
        // Any laid-out card may hold the ad, so every pager child is checked until one ad
        // container has its single view.
        waitUntil { (0 until pager.childCount).any { (pager.getChildAt(it).findViewById<ViewGroup>(R.id.brief_ad_container)?.childCount ?: 0) == 1 } }
    }

    @Test
    fun tappingAChipLoadsItsBriefs() {
        val briefs = openBriefs()
        (briefs.chips().getChildAt(1) as RadioButton).performClick()
        // The second chip's feed holds three briefs.
        waitUntil { briefs.pager().adapter!!.count == 3 }
        assertTrue(briefs.cardTitles().contains("Central library stays open late"))
    }

    @Test
    fun theNavIconReloadsOnTheFirstCardAndGoesBackToItFromTheOthers() {
        val briefs = openBriefs()
        // On the first card the icon is the refresh drawable, and a click reloads the briefs and
        // replaces the adapter.
        assertEquals(R.drawable.brief_refresh, briefs.navIcon())
        val first = briefs.pager().adapter
        briefs.requireView().findViewById<View>(R.id.circleImage).performClick()
        waitUntil { briefs.pager().adapter !== first }

        // Away from the first card the icon switches to the up arrow. A click then scrolls back to
        // card 0 without reloading, so the adapter stays the same object.
        briefs.pager().currentItem = 3
        assertEquals(R.drawable.brief_up_arrow, briefs.navIcon())
        val reloaded = briefs.pager().adapter
        briefs.requireView().findViewById<View>(R.id.circleImage).performClick()
        waitUntil { briefs.pager().currentItem == 0 }
        assertEquals(R.drawable.brief_refresh, briefs.navIcon())
        assertTrue(briefs.pager().adapter === reloaded)
    }

    @Test
    fun theNavIconWithoutAChipLoadsNothing() {
        val briefs = openBriefs(chipsUrl = null)
        briefs.requireView().findViewById<View>(R.id.circleImage).performClick()
        // Without a chips URL the click has nothing to load, and the pager stays without an
        // adapter.
        assertEquals(null, briefs.pager().adapter)
    }

    @Test
    fun aDragPastEitherEndShowsTheFirstOrLastMessage() {
        val briefs = openBriefs()
        // A fake drag with no movement at card 0 shows the first-brief toast. The same drag at the
        // last card, 4, shows the last-brief message.
        briefs.pager().beginFakeDrag()
        briefs.pager().endFakeDrag()
        assertEquals("You are on the first brief.", ShadowToast.getTextOfLatestToast())
        briefs.pager().setCurrentItem(4, false)
        briefs.pager().beginFakeDrag()
        briefs.pager().endFakeDrag()
        assertEquals("That was the last brief. Pick another chip for more.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun seenBriefsAreSavedAndTheNextLoadStartsAfterThem() {
        val briefs = openBriefs()
        briefs.pager().currentItem = 1
        // Pausing saves the ids of the briefs seen so far, cards 0 and 1 here, as a
        // comma-separated CURRENT_SESSION_BRIEFS preference.
        controller.pause()
        val saved = AppPrefs.getPreferences(app).getString("CURRENT_SESSION_BRIEFS", "")!!.split(",").toSet()
        assertEquals(setOf("b101", "b102"), saved)
        controller.destroy()

        val next = openBriefs()
        // After the saved briefs, a fresh open starts at card 3, and its cards include a brief not
        // shown before.
        assertEquals(3, next.pager().currentItem)
        assertTrue(next.cardTitles().contains("Rain moves the lantern festival indoors"))
    }

    @Test
    fun aFailedLoadHidesTheProgress() {
        val briefs = openBriefs()
        // Deleting the city feed file makes the next chip load fail on the server side.
        File(server.dataDir(), "briefs/city.json").delete()
        val first = briefs.pager().adapter
        (briefs.chips().getChildAt(1) as RadioButton).performClick()
        val progress = briefs.requireView().findViewById<View>(R.id.briefProgress)
        // The progress view shows while the request is pending and hides once it fails. The pager
        // keeps the adapter from the earlier load.
        assertEquals(View.VISIBLE, progress.visibility)
        waitUntil { progress.visibility == View.GONE }
        assertNotSame(null, first)
        assertTrue(briefs.pager().adapter === first)
    }
}
