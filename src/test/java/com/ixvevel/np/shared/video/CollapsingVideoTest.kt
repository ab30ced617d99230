/*
 * A single Robolectric test with no server. It stores an InlineVideoItem with DataHolder.put and
 * passes the result as the last argument of the launch on the "collapsingVideo" route. It then
 * builds the started activity and checks the player's media URI, that playback is requested and
 * the headline.
 */
package com.ixvevel.np.shared.video

import android.os.Bundle
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.ixvevel.np.data.model.video.InlineVideoItem
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollapsingVideoTest {
    @Test
    fun routePlaysTheHandedVideoUnderItsHeadline() {
        val app = RuntimeEnvironment.getApplication()
        val item = InlineVideoItem().apply { title = "Harbour by night"; videoUrl = "http://127.0.0.1/videos/harbour.mp4" }
        FragmentContentActivity.launch(app, Bundle(), "collapsingVideo", DataHolder.put(item))
        val activity = Robolectric.buildActivity(FragmentContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        assertEquals("http://127.0.0.1/videos/harbour.mp4", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        // playWhenReady being true means the route starts playback on its own once the media is
        // ready.
        assertEquals(true, player.playWhenReady)
        assertEquals("Harbour by night", activity.findViewById<TextView>(R.id.title).text.toString())
    }
}
