package com.ixvevel.np.shared.ui.fragment.news.detail.article

import com.ixvevel.np.shared.ui.ads.AdsRequestManager

/** An article page as its ad rows see it: its ad manager, ad id and section. */
interface DetailAdHost {
    fun isAdShown(): Boolean

    fun getAdManager(): AdsRequestManager?

    fun getAdId(): String?

    fun getSectionNameEng(): String?
}
