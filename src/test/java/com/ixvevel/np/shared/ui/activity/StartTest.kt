/*
 * Checks how FragmentContentActivity starts. With no intent it hosts the home fragment, whose
 * pager has one tab per shown root-feed section. Through launch it hands a route, its arguments
 * and an int to the fragment tagged with that route; openRoute follows such a launch and returns
 * the fragment.
 */
package com.ixvevel.np.shared.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.fragment.home.newHome.NewHomeFragment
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

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startAppServer(app)

    @After
    fun stop() = server.stop()

    /** Follows a launch the way the system would: the next started activity, set up, with its fragment. */
    fun openRoute(route: String, args: Bundle = Bundle(), data: Int = 0): Fragment {
        // The data int reaches the fragment as its floatingArgsIdentifier argument, as the second
        // test checks.
        FragmentContentActivity.launch(app, args, route, data)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, intent).setup().get()
        // The fragment is found by the route used as its tag; !! fails the test when none was
        // added.
        return activity.supportFragmentManager.findFragmentByTag(route)!!
    }

    @Test
    fun launcherShowsOneTabPerVisibleSectionOfTheRootFeed() {
        // Built without an intent, the activity falls back to the home fragment.
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.findFragmentByTag("home")
        assertTrue(home is NewHomeFragment)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        // Twelve titles in root-feed order; the adapter is read only after the wait has seen it
        // set.
        assertEquals(listOf("Top News", "For You", "Latest", "City Guide", "Live: Final", "Briefs", "Search", "Notifications", "Live TV", "Elections", "Web Stories", "All Stories"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
    }

    @Test
    fun launchedRouteCarriesItsArgumentsAndData() {
        // Two section entries are passed as JSON in the arguments, with 7 as the data.
        val fragment = openRoute("home", Bundle().apply { putString("sectionArrayObject", "[{\"name\":\"A\",\"type\":5},{\"name\":\"B\",\"type\":0}]") }, 7)
        assertEquals(7, fragment.requireArguments().getInt("floatingArgsIdentifier"))
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.viewPager)
        // Only one of the two entries becomes a page.
        assertEquals(1, pager.adapter!!.count)
    }
}
