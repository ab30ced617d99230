package com.ixvevel.np.data.model.feed;

/** The hints shown at the ends of a pager of cards. */
public class FeedMessages {
    private final CharSequence firstPageMessage;
    private final CharSequence lastPageMessage;

    public FeedMessages(CharSequence firstPageMessage, CharSequence lastPageMessage) {
        this.firstPageMessage = firstPageMessage;
        this.lastPageMessage = lastPageMessage;
    }

    public CharSequence getFirstPageMessage() {
        return firstPageMessage;
    }

    public CharSequence getLastPageMessage() {
        return lastPageMessage;
    }
}
