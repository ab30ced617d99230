package com.ixvevel.np.shared.ui.fragment.news.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixvevel.np.shared.R

/** An ad page between the stories of the detail pager. */
class DetailAdPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.detail_ad_page, container, false)
}
