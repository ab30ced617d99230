/*
 * Holds the views of one election result card: state and district labels, seat counts, party and
 * alliance tabs with their indicators, the chart, a colour legend, a result table and a toggle
 * image. Each view is looked up by id once in the constructor. Callers build the binding through
 * the static inflate methods and then read the public fields instead of calling findViewById
 * themselves.
 */
package com.ixvevel.np.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.ui.fragment.home.election.views.ElectionChartView;
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView;

/** View binding of layout election_result_pie_adapter. */
public final class ElectionResultPieAdapterBinding implements ViewBinding {
    /**
     * The inflated root, which getRoot returns so that the card can be placed in a list or
     * container.
     */
    private final LinearLayout rootView;
    public final LanguageFontTextView stateLabel;
    public final LanguageFontTextView districtLabel;
    public final LanguageFontTextView stateName;
    public final LanguageFontTextView stateCode;
    public final TextView stateSeats;
    public final TextView totalSeats;
    public final TextView totalSeatsSummary;
    public final LanguageFontTextView partyTab;
    public final LanguageFontTextView allianceTab;
    public final View bannerLayout;
    public final View allianceIndicator;
    public final View partyIndicator;
    /**
     * The layout must declare pie_view as an ElectionChartView; a view of another class under that
     * id fails the assignment with a ClassCastException.
     */
    public final ElectionChartView pieView;
    public final LinearLayout colorLegend;
    public final LinearLayout resultTable;
    public final TextView sectionSeatTotal;
    public final TextView sectionTitle;
    public final ImageView viewToggle;
    public final View pieContainer;

    /**
     * Private, so every binding comes from inflate; an id missing from the layout leaves its field
     * null, because findViewById returns null for an id that is not in the tree.
     */
    private ElectionResultPieAdapterBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.stateLabel = rootView.findViewById(R.id.state_label);
        this.districtLabel = rootView.findViewById(R.id.district_label);
        this.stateName = rootView.findViewById(R.id.state_name);
        this.stateCode = rootView.findViewById(R.id.state_code);
        this.stateSeats = rootView.findViewById(R.id.state_seats);
        this.totalSeats = rootView.findViewById(R.id.total_seats);
        this.totalSeatsSummary = rootView.findViewById(R.id.total_seats_summary);
        this.partyTab = rootView.findViewById(R.id.party_tab);
        this.allianceTab = rootView.findViewById(R.id.alliance_tab);
        this.bannerLayout = rootView.findViewById(R.id.banner_layout);
        this.allianceIndicator = rootView.findViewById(R.id.alliance_indicator);
        this.partyIndicator = rootView.findViewById(R.id.party_indicator);
        this.pieView = rootView.findViewById(R.id.pie_view);
        this.colorLegend = rootView.findViewById(R.id.color_legend);
        this.resultTable = rootView.findViewById(R.id.result_table);
        this.sectionSeatTotal = rootView.findViewById(R.id.section_seat_total);
        this.sectionTitle = rootView.findViewById(R.id.section_title);
        this.viewToggle = rootView.findViewById(R.id.view_toggle);
        this.pieContainer = rootView.findViewById(R.id.pie_container);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout params in the XML of the root are not applied until
     * the view is added somewhere.
     */
    public static ElectionResultPieAdapterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent with attach false so the XML layout params are resolved against it, then
     * attaches by hand only when asked; the root must be a LinearLayout.
     */
    public static ElectionResultPieAdapterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.election_result_pie_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ElectionResultPieAdapterBinding((LinearLayout) root);
    }
}
