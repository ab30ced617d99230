/*
 * Exercises the ad plumbing with Robolectric. The covered parts are a back-fill slot and a
 * deferred list slot that ask an AdsRequestManager for an ad, a sticky view that shows an ad for a
 * fixed time, the request builder's extras, and the bundle of ad extras. Ad requests finish
 * asynchronously, so the slot tests poll with waitUntil. The sticky timer runs on the main looper
 * and is advanced with idleFor.
 */
package com.ixvevel.np.shared.ads

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.ads.base.StickyAdView
import com.ixvevel.np.shared.ui.ads.items.DeferredAdRequest
import java.time.Duration
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.providers.AdRequestBuilder
import com.ixvevel.np.shared.ui.ads.providers.AdRequestImpl
import com.ixvevel.np.shared.ui.ads.utils.AdUtils
import com.ixvevel.np.shared.ui.widget.BottomBackFillAdView
import com.ixvevel.np.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdRequestTest {
    /**
     * One application context is shared by every test and used to build the managers and views.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun slotShowsTheAnsweredPlaceholderAndHidesWithoutUnitId() {
        val manager = AdsRequestManager(context, null)
        // With an ad unit id set, the request is answered with a placeholder ad whose first child
        // reads "Ad".
        manager.setAdUnitId("/news/bottom")
        val slot = BottomBackFillAdView(context, null)
        // The slot starts hidden, so the wait below proves that the loaded ad made it visible.
        slot.visibility = View.GONE
        slot.loadAd(manager, "Notifications", null, 5)
        waitUntil { slot.visibility == View.VISIBLE }
        val ad = slot.getChildAt(0) as android.view.ViewGroup
        assertEquals("Ad", (ad.getChildAt(0) as TextView).text)

        val unfilled = BottomBackFillAdView(context, null)
        // A manager without an ad unit id leaves the slot empty and gone.
        unfilled.loadAd(AdsRequestManager(context, null), "Notifications", null, 5)
        waitUntil { unfilled.visibility == View.GONE }
        assertEquals(0, unfilled.childCount)
    }

    @Test
    fun deferredSlotAsksOnlyOnceVisibleAndShowsItsRowOnceMarkedLoaded() {
        val manager = AdsRequestManager(context, null)
        val slot = DeferredAdRequest(R.layout.ctn_dfp_fan_ad, manager)
        slot.loadAd(context, null, "/news/list", "atf")
        // Loading and marking loaded while the slot is not yet visible must not add a row.
        slot.markLoaded()
        // Draining the main looper rules out a posted row appearing later.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, slot.itemCount)

        // Becoming visible triggers the request, and the adapter then exposes one row.
        slot.setVisibleToUser(true)
        waitUntil { slot.itemCount == 1 }
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = slot
        // Measuring and laying out the list makes it create and bind the ad row, so its views can
        // be read.
        list.measure(0, 0)
        list.layout(0, 0, 400, 800)
        val row = list.getChildAt(0) as android.view.ViewGroup
        assertEquals("Ad", ((row.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as TextView).text)
    }

    @Test
    fun stickyAdShowsForItsConfiguredSecondsThenHides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sticky = StickyAdView(activity, null)
        activity.setContentView(sticky)
        val ad = View(activity)
        sticky.attachAdView(ad)
        assertEquals(View.VISIBLE, sticky.visibility)
        assertSame(ad, sticky.getChildAt(0))
        // At 4.9 s the ad is still shown. The next 100 ms reaches 5 s, and the view hides and
        // drops its child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(View.VISIBLE, sticky.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.GONE, sticky.visibility)
        assertEquals(0, sticky.childCount)
    }

    @Test
    fun aSecondStickyAdGetsItsFullSeconds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sticky = StickyAdView(activity, null)
        activity.setContentView(sticky)
        sticky.attachAdView(View(activity))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        val second = View(activity)
        // Attaching a second ad 3 s in restarts the timer. At 7.9 s, past the first ad's 5 s mark,
        // the second ad is still shown.
        sticky.attachAdView(second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertSame(second, sticky.getChildAt(0))
    }

    @Test
    fun builderKeepsNonEmptyExtrasAndBuildsTheSectionString() {
        val builder = AdRequestBuilder(7)
        // Empty values and empty keys are dropped, and the later map overrides Section.
        builder.addExtras(hashMapOf("Section" to "news", "SubSCN" to "", "LastSubSCN" to "city"))
        builder.addExtras(hashMapOf("Section" to "sports", "" to "x"))
        val request = builder.build() as AdRequestImpl
        assertEquals(hashMapOf("Section" to "sports", "LastSubSCN" to "city"), request.getExtras())
        // sectionName joins Section and LastSubSCN with a comma, and the empty SubSCN does not
        // appear.
        assertEquals("sports,city", request.sectionName)
        // No ad unit id was given to the builder, so it stays null.
        assertNull(request.getAdUnitId())
    }

    @Test
    fun bundleMarksNonPersonalisedUnlessTheMapSaysOtherwise() {
        // personalized is global state, so the finally block restores true for the tests that
        // follow.
        AdUtils.personalized = false
        try {
            // When not personalised, npa defaults to "1" unless the map already carries its own
            // npa value.
            assertEquals("1", AdUtils.toBundle(hashMapOf("a" to "b")).getString("npa"))
            assertEquals("0", AdUtils.toBundle(hashMapOf("npa" to "0")).getString("npa"))
        } finally {
            AdUtils.personalized = true
        }
        // When personalised, no npa key is added.
        assertNull(AdUtils.toBundle(hashMapOf("a" to "b")).getString("npa"))
    }
}
