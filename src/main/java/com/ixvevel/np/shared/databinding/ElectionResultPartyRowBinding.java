/*
 * Binds one legend row: a name text and a colour view under a LinearLayout root, each looked up by
 * id once when the binding is built so that callers reach them as fields.
 */
package com.ixvevel.np.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.ixvevel.np.shared.R;

/** View binding of layout election_result_party_row (one legend row). */
public final class ElectionResultPartyRowBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView nameText;
    public final View colorView;

    private ElectionResultPartyRowBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.nameText = rootView.findViewById(R.id.name_text);
        this.colorView = rootView.findViewById(R.id.color_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ElectionResultPartyRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent without attaching so the root gets layout params resolved for
     * parent, then adds it by hand only when attachToParent is set; the layout's root must be a
     * LinearLayout or the cast fails.
     */
    public static ElectionResultPartyRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.election_result_party_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ElectionResultPartyRowBinding((LinearLayout) root);
    }
}
