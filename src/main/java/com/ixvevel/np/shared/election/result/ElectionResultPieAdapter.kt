/*
 * Shows one election-result widget for a state: a summary header, plus either a pie chart with a
 * color legend or a seat table, for the landing model's party or alliance list. setModels stores
 * the three models, and the adapter reports an item only once all three are set, so binding never
 * reaches the lateinit fields before then. Each bind fills the summary, then bindMode picks a list
 * by allianceMode and hands it to bindSection, which draws the pie, table and legend. The holder's
 * click handler flips the adapter-wide allianceMode and tableView flags and redraws only what each
 * flag affects.
 */
package com.ixvevel.np.shared.election.result

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixvevel.np.data.model.parsing.RootItem as ElectionModel
import com.ixvevel.np.data.model.parsing.PageItem
import com.ixvevel.np.data.model.parsing.PartyModel
import com.ixvevel.np.data.model.parsing.StateItem as StateModel
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.appwidget.AppWidgetUtils
import com.ixvevel.np.shared.databinding.ElectionResultPieAdapterBinding
import com.ixvevel.np.shared.databinding.ElectionResultPartyRowBinding
import com.ixvevel.np.shared.databinding.ElectionResultRowBinding
import com.ixvevel.np.shared.utils.ThemeHelper

/**
 * langID is passed to setLanguage on the holder's labels and tabs and on the table header cells.
 */
class ElectionResultPieAdapter(private val langID: Int):
    BaseWidgetAdapter(R.layout.election_result_pie_adapter) {

    private lateinit var stateModel: StateModel
    private lateinit var rootElectionModel: ElectionModel
    private lateinit var electionLandingModel: PageItem
    /**
     * Shared by every holder this adapter creates; it starts on the party list, and only the tab
     * clicks change it.
     */
    private var allianceMode: Boolean = false
    /**
     * When true, the pie and legend are shown and the table is hidden. Only viewToggle flips it,
     * and updateToggleView applies it.
     */
    private var tableView: Boolean = true

    override fun createWidgetHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
        widgetWidth: Int
    ): RecyclerItems.BaseWidgetViewHolder {
        val binding = ElectionResultPieAdapterBinding.inflate(LayoutInflater.from(context), parent, false)
        return ElectionResultHolder(binding)
    }
    /**
     * The base binding runs first. The result binding applies only to ElectionResultHolder, so
     * other holder types get just the base work.
     */
    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        super.bindWidget(holder, position)
        if (holder is ElectionResultHolder)
            bindHolder(holder)
    }
    /**
     * Runs in this order: the summary, then the current mode's data, then pie versus table
     * visibility. A rebind therefore restores the effects of both flags.
     */
    private fun bindHolder(holder: ElectionResultHolder) {

        bindSummaryViews(holder.getBinding())

        val context = holder.baseContext
        bindMode(context, holder.getBinding())

        holder.updateToggleView()
    }

    /**
     * Reports one item only when all three lateinit models are set. Before setModels the widget is
     * absent, so the bind code, which reads the models without checks, never runs.
     */
    override fun getWidgetItemCount(): Int = if (::stateModel.isInitialized && ::rootElectionModel.isInitialized && ::electionLandingModel.isInitialized) 1 else 0

    /**
     * Replaces all three models together and triggers a redraw. The alliance and view flags keep
     * their values across calls.
     */
    fun setModels(electionModel: ElectionModel, stateModel: StateModel, landingModel: PageItem) {
        this.stateModel = stateModel
        this.rootElectionModel = electionModel
        this.electionLandingModel = landingModel
        notifyDataChanged()
    }

    private fun bindSummaryViews(binding: ElectionResultPieAdapterBinding) {

        binding.stateLabel.text = "${rootElectionModel.getStateLabel()}:"
        binding.districtLabel.text = "${rootElectionModel.getDistrictLabel()}:"

        binding.stateName.text = stateModel.getName()
        binding.stateCode.text = stateModel.getStateCode()

        // The state's seats come from the landing model, keyed by the state's id. Both total
        // fields show the same overall total.
        binding.stateSeats.text = electionLandingModel.getSeatsFor(stateModel.getStateId()).toString()
        binding.totalSeats.text = electionLandingModel.getTotalSeats().toString()
        binding.totalSeatsSummary.text = electionLandingModel.getTotalSeats().toString()

        binding.partyTab.text = rootElectionModel.getPartyTabTitle()
        binding.allianceTab.text = rootElectionModel.getAllianceTabTitle()
        binding.bannerLayout.visibility = if(electionLandingModel.isVisibleBanner()) View.VISIBLE else View.GONE
    }


    /**
     * The active tab's indicator is VISIBLE and the other INVISIBLE, so it keeps its space. The
     * matching seat total and list then go to bindSection.
     */
    private fun bindMode(context: Context, binding: ElectionResultPieAdapterBinding) {
        if (allianceMode) {
            binding.allianceIndicator.visibility = View.VISIBLE
            binding.partyIndicator.visibility = View.INVISIBLE

            val seatTotal = electionLandingModel.getAllianceSeatTotal()
            val colorMap = electionLandingModel.allianceModelList

            bindSection(context, binding, seatTotal, colorMap)
        } else {
            binding.allianceIndicator.visibility = View.INVISIBLE
            binding.partyIndicator.visibility = View.VISIBLE

            val seatTotal = electionLandingModel.getPartySeatTotal()
            val colorMap = electionLandingModel.partyModelList

            bindSection(context, binding, seatTotal, colorMap)
        }
    }

    private fun bindSection(
        context: Context,
        binding: ElectionResultPieAdapterBinding,
        seatTotal: Int,
        colorMap: List<PartyModel>
    ) {


        // The pie, table and legend all draw from the same list, so switching modes replaces all
        // three at once.
        bindPieChart(context, binding, colorMap)
        bindResultTable(context, binding, colorMap)
        bindColorLegend(context,binding, colorMap)

        binding.sectionSeatTotal.text = seatTotal.toString()
        // The title follows the landing model's isAllianceView flag, not allianceMode.
        binding.sectionTitle.text = if (electionLandingModel.isAllianceView()) rootElectionModel.getAllianceTitle() else rootElectionModel.getPartyTitle()

    }

    private fun bindColorLegend(
        context: Context,
        binding: ElectionResultPieAdapterBinding,
        colorMap: List<PartyModel>
    ) {
        // Cleared first because this runs on every bind and tab switch; without it, legend rows
        // would pile up.
        binding.colorLegend.removeAllViews()
        colorMap.forEach {
            // Hidden entries are left out of the legend and table but still reach the pie through
            // buildChartSections.
            if (!it.isHidden()) {
                val rowBinding =
                    ElectionResultPartyRowBinding.inflate(
                        LayoutInflater.from(
                            context
                        )
                    )
                rowBinding.nameText.text =
                    it.getName()
                rowBinding.colorView.setBackgroundColor(
                    it.getColor()
                )

                binding.colorLegend.addView(rowBinding.root)
            }
        }
    }

    private fun bindPieChart(context: Context, binding: ElectionResultPieAdapterBinding, colorMap: List<PartyModel>) {
        // Converts a 13dp ring width to pixels; for example, at a density factor of 2 this gives
        // 26px.
        val widthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 13f,
            context.resources.displayMetrics
        )
       binding.pieView.setGeometry(0.1, 0.08, 85f)
        binding.pieView.setRingStyle(widthPx, getPartyColor(context))
        // The total count and the sections both use the landing model's total seats, so the grey
        // filler from buildChartSections makes the sections add up to that total.
        binding.pieView.setTotalCount(electionLandingModel.getTotalSeats())
        binding.pieView.setChartSectionList(buildChartSections(electionLandingModel.getTotalSeats(), colorMap))

        binding.pieView.render()
    }

    private fun bindResultTable(context: Context, binding: ElectionResultPieAdapterBinding, colorMap: List<PartyModel>) {
        binding.resultTable.removeAllViews()

        // The header goes in first so data rows follow it. isWhiteRow flips only on visible rows,
        // so the stripes alternate with no gaps from hidden entries.
        addHeaderRow(context, binding)
        var isWhiteRow = true

        colorMap.forEach {
            if (!it.isHidden()) {
                val rowBinding = ElectionResultRowBinding.inflate(LayoutInflater.from(context))
                rowBinding.root.setBackgroundColor(
                    if (isWhiteRow) Color.WHITE
                    else Color.parseColor("#e6ecee")
                )

                rowBinding.nameText.text = it.getName()
                rowBinding.seatsText.text = it.getSeats().toString()

                binding.resultTable.addView(rowBinding.root)
                isWhiteRow = !isWhiteRow
            }
        }
    }

    /**
     * Every entry's seats go into the sum, placeholders included, but only non-placeholder entries
     * become sections. If the total exceeds that sum, one placeholder section holding the
     * difference is appended; for example, a total of 100 with 40 and 35 seats listed gives a
     * 25-seat grey section. If the sum reaches or passes the total, nothing is added.
     */
    private fun buildChartSections(totalSeats: Int, colorMap: List<PartyModel>): ArrayList<PartyModel> {
        val sections = ArrayList<PartyModel>()
        var seats = 0

        colorMap.forEach {
            seats += it.getSeats()

            if (!it.isPlaceholder()) {
                sections.add(it)
            }

        }

        // Seats not covered by the list are drawn as one grey section
        if (totalSeats > seats) {
            try {
                sections.add(PartyModel().apply {
                    setPlaceholder(true)
                    setSeats(totalSeats - seats)
                    setColor(Color.parseColor("#959595"))
                })
            } catch (e: Exception) { }
        }

        return sections
    }

    /**
     * The header row reuses the data row layout, inverted to white text on black. Its seats cell
     * is made bold in the name cell's typeface.
     */
    private fun addHeaderRow(context: Context, binding: ElectionResultPieAdapterBinding) {
        val rowBinding = ElectionResultRowBinding.inflate(LayoutInflater.from(context))
        rowBinding.root.setBackgroundColor(Color.BLACK)
        rowBinding.nameText.setTextColor(Color.WHITE)
        rowBinding.seatsText.setTextColor(Color.WHITE)

        rowBinding.nameText.setLanguage(langID)
        rowBinding.seatsText.setLanguage(langID)
        rowBinding.seatsText.setTypeface(rowBinding.nameText.typeface, Typeface.BOLD)

        // The name heading follows allianceMode, while the seats heading follows the landing
        // model's isAllianceView.
        rowBinding.nameText.text = if (allianceMode) rootElectionModel.getTitle() else rootElectionModel.getSubtitle()
        rowBinding.seatsText.text = if (electionLandingModel.isAllianceView()) rootElectionModel.getAllianceTitle() else rootElectionModel.getPartyTitle()

        binding.resultTable.addView(rowBinding.root)
    }

    /**
     * Inner so it can read and change the adapter's langID, allianceMode and tableView. It acts as
     * its own click listener for the toggle and both tabs.
     */
    inner class ElectionResultHolder(binding: ElectionResultPieAdapterBinding): RecyclerItems.BaseWidgetViewHolder(binding), View.OnClickListener {

        init {
            binding.apply {
                stateName.setLanguage(langID)
                stateCode.setLanguage(langID)
                stateLabel.setLanguage(langID)
                districtLabel.setLanguage(langID)

                partyTab.setLanguage(langID)
                allianceTab.setLanguage(langID)

                viewToggle.setOnClickListener(this@ElectionResultHolder)
                partyTab.setOnClickListener(this@ElectionResultHolder)
                allianceTab.setOnClickListener(this@ElectionResultHolder)
            }
        }

        override fun getBinding(): ElectionResultPieAdapterBinding {
            return (this.getViewBinding() as ElectionResultPieAdapterBinding)
        }
        override fun onClick(v: View?) {
            val binding = getBinding()
            // Compares by identity against this holder's views; clicks on any other view do
            // nothing.
            when(v) {
                binding.viewToggle -> {
                    // Only visibility changes here; the data already bound stays as it is.
                    tableView = !tableView
                    updateToggleView()
                }
                binding.partyTab -> {
                    // Rebinds only when the mode actually changes, so tapping the active tab again
                    // leaves the views untouched.
                    if (allianceMode) {
                        allianceMode = false
                        val context = baseContext
                        bindMode(context, binding)
                    }
                }
                binding.allianceTab -> {
                    if (!allianceMode) {
                        allianceMode = true
                        val context = baseContext
                        bindMode(context, binding)
                    }
                }
            }
        }

        /**
         * The toggle icon depends on getThemeMode: the value 1 picks the _dark drawable, and
         * anything else picks the default one.
         */
        fun updateToggleView() {
            val binding = getBinding()
            val context = binding.root.context

            val themeMode = ThemeHelper.getThemeMode(context)

            if (tableView) {
                val drawable = if (themeMode == 1)
                    R.drawable.election_table_icon_dark
                else
                    R.drawable.election_table_icon_default

                binding.viewToggle.setImageResource(drawable)
                binding.pieContainer.visibility = View.VISIBLE
                binding.colorLegend.visibility = View.VISIBLE
                binding.resultTable.visibility = View.GONE
            } else {
                val drawable = if (themeMode == 1)
                    R.drawable.election_pie_icon_dark
                else
                    R.drawable.election_pie_icon_default

                binding.viewToggle.setImageResource(drawable)
                binding.pieContainer.visibility = View.GONE
                binding.colorLegend.visibility = View.GONE
                binding.resultTable.visibility = View.VISIBLE
            }
        }
    }

    companion object {

        /**
         * Gives the pie's ring color, using the same getThemeMode value 1 check as the toggle
         * icon. getColorCompat resolves the chosen resource.
         */
        fun getPartyColor(context: Context): Int {
            val colorRes =
                if (ThemeHelper.getThemeMode(context) == 1)
                    R.color.election_party_dark
                else
                    R.color.election_party_default
            return AppWidgetUtils.getColorCompat(context, colorRes)
        }

    }
}
