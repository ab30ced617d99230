/*
 * Binds one result table row: a name and a seat count, both LanguageFontTextView, under a
 * LinearLayout root. Both fields are looked up once by id in the constructor, and the static
 * inflate methods are the only way to build the binding.
 */
package com.ixvevel.np.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView;

/** View binding of layout election_result_row (one table row). */
public final class ElectionResultRowBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LanguageFontTextView nameText;
    public final LanguageFontTextView seatsText;

    private ElectionResultRowBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.nameText = rootView.findViewById(R.id.name_text);
        this.seatsText = rootView.findViewById(R.id.seats_text);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ElectionResultRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated with attach false and attached by hand afterwards, so it keeps params
     * sized for parent; a root that is not a LinearLayout fails the cast.
     */
    public static ElectionResultRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.election_result_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ElectionResultRowBinding((LinearLayout) root);
    }
}
