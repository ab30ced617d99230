/*
 * Plays an InlineVideoItem that the launch leaves in DataHolder under the "floatingArgsIdentifier"
 * argument. onViewCreated shows the item's title and, when the item has a video URL, builds an
 * ExoPlayer, binds it to the player view and starts playback. onDestroyView releases that player,
 * so each view gets its own player and none outlives the view.
 */
package com.ixvevel.np.shared.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.ixvevel.np.data.model.video.InlineVideoItem
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.activity.DataHolder

/**
 * The inline video screen (route "collapsingVideo"): plays the tapped video, which the launch
 * hands over through DataHolder, under its headline. Without a video it shows the headline only.
 */
class CollapsingVideoFragment : Fragment() {
    private var player: SimpleExoPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_collapsing_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Anything other than an InlineVideoItem under that id gives null, so the title is cleared
        // and no player is made.
        val item = DataHolder[arguments?.getInt("floatingArgsIdentifier")] as? InlineVideoItem
        view.findViewById<TextView>(R.id.title).text = item?.title
        val url = item?.videoUrl ?: return
        player = SimpleExoPlayer.Builder(requireContext()).build().also {
            view.findViewById<PlayerView>(R.id.playerView).player = it
            it.setMediaItem(MediaItem.fromUri(url))
            it.prepare()
            it.playWhenReady = true
        }
    }

    override fun onDestroyView() {
        player?.release()
        player = null
        super.onDestroyView()
    }
}
