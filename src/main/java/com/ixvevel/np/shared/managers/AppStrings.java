package com.ixvevel.np.shared.managers;

import android.content.Context;

import com.ixvevel.np.shared.R;

/** The texts the detail pages show. */
public class AppStrings {
    private final Context context;

    public AppStrings(Context context) {
        this.context = context;
    }

    public String getBookmarkSavedMessage() { return context.getString(R.string.bookmark_saved); }

    public String getBookmarkRemovedMessage() { return context.getString(R.string.bookmark_removed); }

    public String getNextStoryLabel() { return context.getString(R.string.next_story); }

    public String getSponsoredLabel() { return context.getString(R.string.sponsored); }

    public String getRelatedArticlesTitle() { return context.getString(R.string.related_articles); }
}
