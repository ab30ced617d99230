/*
 * Binds one breaking-news page: heading and title texts in the app's language font and a detail
 * button, under a LinearLayout root. These views are found by id once at construction and reached
 * through the fields.
 */
package com.ixvevel.np.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView;

/** View binding of layout item_breaking_news (one breaking-news page). */
public final class ItemBreakingNewsBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Same object as rootView, so anything set on it applies to the whole page.
     */
    public final LinearLayout itemLayout;
    public final LanguageFontTextView headingText;
    public final LanguageFontTextView titleText;
    public final TextView detailButton;

    private ItemBreakingNewsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.itemLayout = rootView;
        this.headingText = rootView.findViewById(R.id.heading_text);
        this.titleText = rootView.findViewById(R.id.title_text);
        this.detailButton = rootView.findViewById(R.id.detail_button);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemBreakingNewsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with parent so the root gets its layout params, and attaches it only when
     * attachToParent is set; the root must be a LinearLayout.
     */
    public static ItemBreakingNewsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_breaking_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemBreakingNewsBinding((LinearLayout) root);
    }
}
