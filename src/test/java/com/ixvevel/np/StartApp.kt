/*
 * Runs the launcher activity under Robolectric with native graphics against a local app server. It
 * steps the main looper until the loads settle, then prints every shown text and saves a PNG of
 * the whole window at a 360x640 dp screen size. The server starts before the activity so that the
 * activity's first requests reach it, and it is stopped only after the snapshot is written.
 */
package com.ixvevel.np

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.testing.startAppServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command's host (README): starts the news server stand-in, the launcher under
 * Robolectric, lets the loads finish, prints the visible texts and writes target/start.png.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun start() {
        val server = startAppServer(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java).setup().get()
        // Sixty rounds of 50 ms looper time plus 50 ms real sleep give about three seconds of
        // each. This lets both main-thread callbacks and background network threads make progress.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        val root = activity.window.decorView
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // The snapshot size is the decor view's laid-out size. The startShot system property
        // overrides the default output path.
        root.draw(Canvas(bitmap))
        File(System.getProperty("startShot", "target/start.png")).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        server.stop()
    }

    private fun printTexts(view: View) {
        // Hidden subtrees are skipped entirely, since isShown is false for any view with a view up
        // its parent chain that is not visible.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
