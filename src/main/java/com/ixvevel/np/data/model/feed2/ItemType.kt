package com.ixvevel.np.data.model.feed2

/** What a live-blog entry shows. */
enum class ItemType {
    TEXT, VIDEO, YOUTUBE, POLLS, IMAGE, TWITTER, FACEBOOK, INSTAGRAM, QUOTE, CRICKET_OVER_END, CRICKET_BALL_BY_BALL, AD
}
