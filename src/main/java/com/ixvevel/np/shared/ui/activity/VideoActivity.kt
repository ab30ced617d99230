package com.ixvevel.np.shared.ui.activity

import com.ixvevel.np.data.model.video.VideoItem

/** How a video screen opens (Navigator.openVideo's launch mode). */
object VideoActivity {
    /** Inline, in the collapsing player: a video with its own stream; -1 opens it as a video page. */
    @JvmStatic
    fun resolveLaunchMode(video: VideoItem): Int = if (video.playUrl.isNullOrEmpty() || video.isYoutube) -1 else 0
}
