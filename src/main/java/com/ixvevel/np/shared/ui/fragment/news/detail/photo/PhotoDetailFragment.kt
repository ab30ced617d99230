package com.ixvevel.np.shared.ui.fragment.news.detail.photo

import com.ixvevel.np.shared.ui.fragment.news.detail.article.NewsDetailFragment

/** A photo's page: its headline and caption; it is stored and tracked as a photo. */
class PhotoDetailFragment : NewsDetailFragment() {
    override fun defaultSectionName(): String = "Photo"
}
