/*
 * Gives typed access to the views of an inflated election_party layout. The constructor looks up
 * each id once under the LinearLayout root and keeps the result in a public field. The inflate
 * overloads build the view tree and the binding together.
 */
package com.ixvevel.np.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.ui.fragment.home.election.views.ElectionChartView;
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView;

/** View binding of layout election_party (an election card). */
public final class ElectionPartyBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View tabContainer;
    public final View sourceView;
    public final LanguageFontTextView sourceText;
    public final LanguageFontTextView tvPartyTab;
    public final LanguageFontTextView tvAllianceTab;
    public final View partyIndicator;
    public final View allianceIndicator;
    public final ElectionChartView chartView;
    public final TextView tvPartyCount;
    public final LinearLayout partyLegendContainer;
    public final LanguageFontTextView tvStateName;
    public final TextView tvSubtitle;
    public final TextView tvTotalSeats;
    public final LanguageFontTextView tvMajority;

    private ElectionPartyBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id not found under the root, so any of these fields is
        // null when the layout lacks that view.
        this.tabContainer = rootView.findViewById(R.id.tab_container);
        this.sourceView = rootView.findViewById(R.id.source_view);
        this.sourceText = rootView.findViewById(R.id.source_text);
        this.tvPartyTab = rootView.findViewById(R.id.tv_party_tab);
        this.tvAllianceTab = rootView.findViewById(R.id.tv_alliance_tab);
        this.partyIndicator = rootView.findViewById(R.id.party_indicator);
        this.allianceIndicator = rootView.findViewById(R.id.alliance_indicator);
        this.chartView = rootView.findViewById(R.id.chart_view);
        this.tvPartyCount = rootView.findViewById(R.id.tv_party_count);
        this.partyLegendContainer = rootView.findViewById(R.id.party_legend_container);
        this.tvStateName = rootView.findViewById(R.id.tv_state_name);
        this.tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
        this.tvTotalSeats = rootView.findViewById(R.id.tv_total_seats);
        this.tvMajority = rootView.findViewById(R.id.tv_majority);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ElectionPartyBinding inflate(LayoutInflater inflater) {
        // Same as inflating with no parent: the root's layout params are not applied and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    public static ElectionPartyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always passes attach false and adds the root afterwards, so layout params
        // still come from parent and the view returned is the layout's own root, not the parent.
        // With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.election_party, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root element to be a LinearLayout.
        return new ElectionPartyBinding((LinearLayout) root);
    }
}
