/*
 * Plays a video story item with ExoPlayer, building a new player for each item and releasing it on
 * unbind or recycle. loadItem releases the old player, records the item index, builds and attaches
 * a player that reports to this view, and starts playback. The first time playback reaches
 * STATE_READY, notifyPageReady reports the index to storyPageLoader. An index of -1 marks that no
 * item is loaded, and pause, resume and mute do nothing then.
 */
package com.ixvevel.np.shared.ui.webstory.base

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.feed.StoryItem
import com.ixvevel.np.shared.webstory.detail.PageSelectListener

class WebStoryVideoView(context: Context, attrs: AttributeSet?) : PlayerView(context, attrs), Player.EventListener {
    private var player: SimpleExoPlayer? = null
    private var started = false
    private var index = 0
    var storyPageLoader: PageSelectListener? = null

    init {
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        useController = false
    }

    private fun releasePlayer() {
        // The -1 set here is the value isIndexUnset tests for.
        index = -1
        started = false
        // The view is detached from the player before the player is released.
        setPlayer(null)
        player?.release()
        player = null
    }

    private fun isIndexUnset(): Boolean = index == -1

    private fun notifyPageReady() {
        if (started) return
        started = true
        storyPageLoader?.onItemSelected(index)
    }

    @SuppressLint("CheckResult")
    fun loadItem(item: StoryItem, muted: Boolean) {
        releasePlayer()
        // This must follow releasePlayer, which writes -1; otherwise pause, resume and mute would
        // stay disabled.
        index = item.index

        // The video address is read from photoUrl.
        val mediaItem = MediaItem.fromUri(Uri.parse(item.photoUrl))

        player = SimpleExoPlayer.Builder(context)
            .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            .build()
        player?.addListener(this)
        setPlayer(player)
        player?.stop()
        player?.setMediaItem(mediaItem)
        player?.prepare()
        player?.setPlayWhenReady(true)
        player?.play()
        hideController()
        // This runs after index and player are set, so the isIndexUnset guard passes and the mute
        // applies to the new player.
        setMuted(muted)
    }

    fun unbind() {
        releasePlayer()
        storyPageLoader = null
    }

    fun recycle() {
        releasePlayer()
        ViewRecycler.recycle(this)
    }

    fun pausePlayback() {
        if (isIndexUnset()) return
        player?.pause()
    }

    fun resumePlayback() {
        if (isIndexUnset()) return
        player?.play()
    }

    fun setMuted(muted: Boolean) {
        if (isIndexUnset()) return
        // Volume 0 mutes and 1 is full volume.
        player?.setVolume(if (muted) 0f else 1f)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        // STATE_READY can be reached again after buffering, but started lets only the first time
        // report the page.
        if (playbackState == Player.STATE_READY) {
            notifyPageReady()
        }
    }
}
