package com.timesnews.tracking.params;

/** Stand-in for the tracking SDK's custom dimension keys (the keys of a page view's parameters). */
public final class TrackingParams {
    public static final int CTR_LABEL = 1;
    public static final int ITEM_CTR_LABEL = 2;

    private TrackingParams() {
    }
}
