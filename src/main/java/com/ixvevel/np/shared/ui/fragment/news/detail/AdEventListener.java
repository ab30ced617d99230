package com.ixvevel.np.shared.ui.fragment.news.detail;

/** Told when the reader closes an ad shown among an article's rows. */
public interface AdEventListener {
    void onAdDismissed();
}
