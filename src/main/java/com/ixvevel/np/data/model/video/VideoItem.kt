package com.ixvevel.np.data.model.video

/** A video as the players open it: its id, headline and length, and its stream when it has one. */
interface VideoItem {
    val id: String?
    val title: CharSequence?
    val duration: String?
    val playUrl: String? get() = null
    val eid: String? get() = null
    val shareUrl: String? get() = null
    val isAdShown: Boolean get() = false
    val isYoutube: Boolean get() = false
    val youtubeId: String? get() = null
}
