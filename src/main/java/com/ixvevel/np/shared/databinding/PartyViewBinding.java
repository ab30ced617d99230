/*
 * Binds one legend entry of a card: the party name text and a colour swatch view in a LinearLayout
 * root, both looked up by id once when the binding is made.
 */
package com.ixvevel.np.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.ixvevel.np.shared.R;

/** View binding of layout party_view (one legend entry of a card). */
public final class PartyViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvParty;
    public final View viewPartyColor;

    private PartyViewBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvParty = rootView.findViewById(R.id.tv_party);
        this.viewPartyColor = rootView.findViewById(R.id.view_party_color);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PartyViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent for its layout params but attaches only if attachToParent is set;
     * the layout root has to be a LinearLayout for the cast to hold.
     */
    public static PartyViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.party_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PartyViewBinding((LinearLayout) root);
    }
}
