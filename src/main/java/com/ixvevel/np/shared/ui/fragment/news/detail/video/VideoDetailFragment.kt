package com.ixvevel.np.shared.ui.fragment.news.detail.video

import com.ixvevel.np.shared.ui.fragment.news.detail.article.NewsDetailFragment

/** A video's page: its headline and description; it is stored and tracked as a video. */
class VideoDetailFragment : NewsDetailFragment() {
    override fun defaultSectionName(): String = "Video"
}
