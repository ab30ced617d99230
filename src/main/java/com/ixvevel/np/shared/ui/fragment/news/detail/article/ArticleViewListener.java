package com.ixvevel.np.shared.ui.fragment.news.detail.article;

import com.ixvevel.np.shared.ui.ads.AdsRequestManager;
import com.ixvevel.np.shared.ui.ads.base.StickyAdTarget;

/** The screen that hosts an article's rows: their ad context, and what the rows tell it. */
public interface ArticleViewListener {
    String getAdSectionId();

    AdsRequestManager getAdFactory();

    boolean isAdShown();

    String getSectionNameEng();

    StickyAdTarget getAdView();

    /** How many rows the reader has scrolled into view so far. */
    void onScrollCount(int count);

    void onPageSelected(int position);
}
