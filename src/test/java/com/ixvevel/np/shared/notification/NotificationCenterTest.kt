/*
 * Drives the notification list screen under Robolectric. Pushes go to PushService with the main
 * looper drained afterwards. The section is launched through FragmentContentActivity, and its
 * recorded intent is built into a real activity. Rows are read from the RecyclerView's attached
 * children by headline. Each test checks one behaviour: ordering and the read flag kept in
 * AppPrefs, where a tap routes, clearing after a confirm dialog, the notification settings
 * fragment, and the two share buttons. The controller field is set by open, so only tests that
 * call open may use it.
 */
package com.ixvevel.np.shared.notification

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.notification.settings.ManageNotificationFragment
import com.ixvevel.np.shared.prefs.AppPrefs
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.utils.SectionParser
import com.ixvevel.np.testing.startAppServer
import com.ixvevel.np.testing.waitUntil
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.push.PushService

/**
 * The tall screen qualifier lets every row be laid out at once; this matters because headlines and
 * row only see the RecyclerView's attached children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class NotificationCenterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets its own server, and stop() shuts it
     * down afterwards.
     */
    private val server = startAppServer(app)
    /**
     * Set only by open; the clear test drives it through pause, stop, start and resume to leave
     * the screen and come back.
     */
    private lateinit var controller: ActivityController<FragmentContentActivity>

    @After
    fun stop() = server.stop()

    /**
     * The data map carries the headline, the deep link and an optional share URL, with an empty su
     * when none is given. Idling the main looper runs whatever the delivery posted, so the push is
     * stored before the next step.
     */
    private fun push(message: String, dl: String, su: String = "") {
        PushService.deliver(app, mapOf("message" to message, "dl" to dl, "su" to su))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Opens the notification-center section as a home tab would, and waits for its rows. */
    private fun open(rows: Int): FragmentActivity {
        // Under Robolectric the launch is only recorded, so the intent is taken back with
        // nextStartedActivity and built here; setup drives create, start and resume.
        FragmentContentActivity.launch(app, Bundle().apply { putInt("sectionType", 102) }, "section", 0)
        controller = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = controller.get()
        // Waits for exactly the expected row count, so open(0) can be satisfied before any row
        // loads.
        waitUntil { headlines(activity).size == rows }
        return activity
    }

    private fun list(activity: FragmentActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun headlines(activity: FragmentActivity): List<String> {
        val list = list(activity)
        // Children without a tv_headline view are skipped, so other row types don't count.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_headline)?.text?.toString() }
    }

    private fun row(activity: FragmentActivity, headline: String): View {
        val list = list(activity)
        // first throws when no attached row has that headline, which fails the test.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_headline)?.text == headline }
    }

    @Test
    fun deliveredPushesShowNewestFirstAndAreMarkedRead() {
        // Pushed oldest first; the list must show them in reverse.
        push("Budget session opens today", "npapp://news/art-11")
        push("Storm warning for the coast", "npapp://news/art-12")
        val activity = open(2)
        assertEquals(listOf("Storm warning for the coast", "Budget session opens today"), headlines(activity))
        // Opening the screen must have flagged every stored push as read. If the key is missing,
        // "[]" gives an empty array, and all() on it is true.
        val stored = JSONArray(AppPrefs.getPreferences(app).getString("pushNotifications", "[]"))
        assertTrue((0 until stored.length()).all { stored.getJSONObject(it).getBoolean("isRead") })
    }

    @Test
    fun aTapOpensTheDetailPagerOrTheDeepLink() {
        push("Webstory: ten markets to visit", "npapp://webstory/ws-3")
        push("Budget session opens today", "npapp://news/art-11")
        val activity = open(2)

        // A news deep link opens the detail pager. The story list travels in DataHolder under the
        // id passed as floatingArgsIdentifier, and its first item must be art-11.
        row(activity, "Budget session opens today").performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals("news_detail_content", detail.getStringExtra("route"))
        val renderers = DataHolder[detail.getIntExtra("floatingArgsIdentifier", 0)] as List<*>
        val items = (renderers[0] as ItemRenderer).itemLists[0] as List<*>
        assertEquals("art-11", (items[0] as com.ixvevel.np.data.model.poll.CategoryHolder).uid)

        // A webstory deep link instead starts the section route, with the id from the link as
        // sectionID.
        row(activity, "Webstory: ten markets to visit").performClick()
        val story = shadowOf(app).nextStartedActivity
        assertEquals("section", story.getStringExtra("route"))
        assertEquals(130, story.getBundleExtra("args")!!.getInt("sectionType"))
        assertEquals("ws-3", story.getBundleExtra("args")!!.getString("sectionID"))
    }

    @Test
    fun clearAsksThenEmptiesTheListAndALaterPushShows() {
        push("Budget session opens today", "npapp://news/art-11")
        val activity = open(1)
        // The screen is left (another activity over it) and come back to first.
        controller.pause().stop().start().resume()
        // Clearing only asks first; the list is emptied after the positive button is pressed.
        shadowOf(activity).clickMenuItem(R.id.action_clear_stack)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { headlines(activity).isEmpty() }
        // With no rows left, the empty-state text is shown.
        assertEquals("No notifications in the last 24 hours", activity.findViewById<TextView>(R.id.tv_no_data_found).text.toString())
        // The screen stays open, so a push arriving now must appear without reopening it.
        push("Storm warning for the coast", "npapp://news/art-12")
        waitUntil { headlines(activity) == listOf("Storm warning for the coast") }
    }

    @Test
    fun manageOpensTheSettingsOfTheSectionsPushedFor() {
        val activity = open(0)
        shadowOf(activity).clickMenuItem(R.id.action_manage_notification)
        // Draining the looper lets the fragment change from the menu tap commit before the
        // fragment is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val settings = activity.supportFragmentManager.fragments.first { it is ManageNotificationFragment }
        // Waits for more than one child in sectionList before looking up a checkbox by tag.
        waitUntil { settings.requireView().findViewById<ViewGroup>(R.id.sectionList).childCount > 1 }
        val top = settings.requireView().findViewWithTag<CheckBox>("top")
        assertTrue(top.isChecked)
        // Unticking top must drop it from the stored selection while other sections, such as
        // lb-2041, stay selected.
        top.performClick()
        assertTrue("top" !in SectionParser.getSelectedSections(app, LinkedHashSet()))
        assertTrue("lb-2041" in SectionParser.getSelectedSections(app, LinkedHashSet()))
    }

    @Test
    fun shareAndWhatsAppButtonsShareThePush() {
        // The third value is the share URL, so the shared text carries a link.
        push("Storm warning for the coast", "npapp://news/art-12", "https://dailyledger.example/s/art-12")
        val activity = open(1)
        row(activity, "Storm warning for the coast").findViewById<View>(R.id.iv_share).performClick()
        // The chooser may start only after other work finishes, hence the wait on peek before
        // taking the intent.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val sheet = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, sheet.action)
        val text = sheet.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is the headline, a newline, then the link; on failure the assertion message
        // shows the actual text.
        assertTrue(text, text.startsWith("Storm warning for the coast\nhttp"))

        // The second button addresses its intent to one fixed package instead of a chooser.
        row(activity, "Storm warning for the coast").findViewById<View>(R.id.iv_whatsapp).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("com.whatsapp", shadowOf(app).nextStartedActivity.getPackage())
    }
}
