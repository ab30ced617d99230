package com.ixvevel.np.data.model.ads;

import com.ixvevel.np.data.model.poll.CategoryHolder;

/** An inline ad among a list's items: whether such ads are on, and how many items lie between two. */
public class AdConfig implements CategoryHolder {
    private final boolean enabled;
    private final int interval;

    public AdConfig(boolean enabled, int interval) {
        this.enabled = enabled;
        this.interval = interval;
    }

    public boolean isEnabled() { return enabled; }

    public int getInterval() { return interval; }

    @Override
    public boolean isAd() { return true; }
}
