/*
 * Robolectric tests that open the photo slideshow through ItemActions.openSlideshow and check its
 * pager, counter, caption, control toggling and tracking. The start request is replayed into a
 * second activity that hosts the fragment tagged "gallery". The helpers then read views and change
 * pages, idling the main looper so queued page work runs before the assertions.
 */
package com.ixvevel.np.shared.gallery

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.gallery.slideshow.GallerySlideshowFragment
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.utils.ItemActions
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import com.timesnews.tracking.events.EventTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GallerySlideshowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test gets its own instance and so its own server, which stop() shuts down after the
     * test.
     */
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** From the started app, a list's photo-gallery item opens its gallery (NewsListFragment, type 10). */
    private fun openGallery(): Fragment {
        val home = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        ItemActions.openSlideshow(home, server.baseUrl() + "/feeds/gallery/harbour-festival.json")
        // openSlideshow only records a start request; the intent is taken from the shadow
        // application and used to build the activity that hosts the gallery.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("gallery")!!
        // The adapter is set once the feed has loaded, so counts read earlier could be wrong; the
        // idle then flushes pending layout.
        waitUntil { pager(fragment).adapter != null }
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun pager(f: Fragment) = f.requireView().findViewById<ViewPager>(R.id.galleryPager)
    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()
    private fun showPage(f: Fragment, i: Int) {
        pager(f).currentItem = i
        // Idling runs the queued page-change work that updates counter, caption and tracking
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun galleryOpensFromAListAndSwipesThroughItsPhotos() {
        val f = openGallery()
        assertTrue(f is GallerySlideshowFragment)
        assertEquals(3, pager(f).adapter!!.count)
        assertEquals("1/3", text(f, R.id.galleryCounter))
        assertEquals("Lanterns drift past the old customs pier", text(f, R.id.galleryCaption))
        showPage(f, 1)
        // an empty caption gives way to the title
        assertEquals("2/3", text(f, R.id.galleryCounter))
        assertEquals("Drummers open the parade", text(f, R.id.galleryCaption))
    }

    @Test
    fun tapOnThePhotoTogglesTheControls() {
        val f = openGallery()
        val controls = f.requireView().findViewById<View>(R.id.galleryControls)
        // The photo is inside a child page fragment; the resumed one is the page on screen.
        val photo = f.childFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<View>(R.id.galleryImageView)
        photo.performClick()
        assertEquals(View.GONE, controls.visibility)
        photo.performClick()
        assertEquals(View.VISIBLE, controls.visibility)
    }

    @Test
    fun eachShownPhotoIsTrackedOncePerShowing() {
        // The tracker is shared and may already hold events, so only those logged after this count
        // are checked.
        val before = EventTracker.getInstance(app).events.size
        val f = openGallery()
        showPage(f, 1)
        showPage(f, 0)
        val events = EventTracker.getInstance(app).events.drop(before)
        val first = "screen:Harbour Lantern Festival/Lanterns drift past the old customs pier (1/3)"
        // Page 0 is shown at opening and again after returning from page 1, so its screen event
        // appears twice and page 1's once; the other two events come once per showing, three in
        // all.
        assertEquals(2, events.count { it == first })
        assertEquals(1, events.count { it == "screen:Harbour Lantern Festival/Drummers open the parade (2/3)" })
        assertEquals(3, events.count { it == "photogallery" })
        assertEquals(3, events.count { it == "all.photos.viewed" })
    }
}
