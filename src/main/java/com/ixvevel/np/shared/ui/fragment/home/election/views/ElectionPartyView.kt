/*
 * Builds election result cards from an ElectionPartyBinding. createExitPollView shows a source
 * picker whose choice redraws the ring chart, while createLandingView shows party and alliance
 * tabs that redraw it and report the choice to a listener. Both paths bind a title and the total
 * seats, then tag the card root with its StateItem so onClick can open that state's URL. Chart
 * data comes from buildChartSections, which adds a grey remainder when the listed seats fall short
 * of the total. An exception while binding is logged, and the partly bound root is still returned.
 */
package com.ixvevel.np.shared.ui.fragment.home.election.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ixvevel.np.data.model.mapping.credit.LinkItem
import com.ixvevel.np.data.model.parsing.PageItem
import com.ixvevel.np.data.model.parsing.PartyModel as PartyItem
import com.ixvevel.np.data.model.parsing.RootItem
import com.ixvevel.np.data.model.parsing.SectionItem
import com.ixvevel.np.data.model.parsing.StateItem
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.appwidget.AppWidgetUtils
import com.ixvevel.np.shared.databinding.ElectionPartyBinding
import com.ixvevel.np.shared.databinding.PartyViewBinding
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.utils.ThemeHelper
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView
import com.ixvevel.np.shared.utils.ItemActions

import app.util.url.ParseUtils

import java.util.ArrayList

/**
 * Serves as the click listener and supplies the context used by bindSourceSelection; the views
 * that the create methods return are separately inflated layouts, not this view.
 */
class ElectionPartyView(context: Context?) : View(context), View.OnClickListener {
    /**
     * Receives the state key with 0 for the party tab or 1 for the alliance tab.
     */
    interface PartySelectionListener {
        fun onPartySelected(id: String?, index: Int)
    }

    fun createExitPollView(
        context: Context, rootModel: RootItem,
        electionExitPollModel: SectionItem, pubLang: PubLanguage
    ): View {
        val b = ElectionPartyBinding.inflate(LayoutInflater.from(context))
        // If any step throws, the steps after it are skipped, so the card may lack a title, seats
        // or a click handler.
        try {
            val stateItem = rootModel.getStateData(electionExitPollModel.stateKey)
            b.tabContainer.visibility = GONE
            b.sourceView.visibility = VISIBLE
            b.sourceView.setOnClickListener { view: View ->
                showPollPicker(
                    electionExitPollModel,
                    this,
                    b,
                    view
                )
            }
            // Must run before the picker can open, because it sets the Int tag that showPollPicker
            // casts; here it starts on source 0.
            bindSourceSelection(
                b,
                b.sourceView,
                b.sourceText, 0, electionExitPollModel
            )
            bindTitle(b, pubLang.languageCode, stateItem.getName(), rootModel.getExitPollTitle())
            bindRow(
                b,
                rootModel,
                stateItem,
                electionExitPollModel.getTotalSeats(),
                pubLang
            )
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
        return b.root
    }

    /**
     * tab picks the starting list: 0 shows parties, and any other value shows alliances.
     */
    fun createLandingView(
        context: Context, rootModel: RootItem,
        electionLandingModel: PageItem, pubLang: PubLanguage,
        tab: Int, partySelection: PartySelectionListener
    ): View {
        val b = ElectionPartyBinding.inflate(LayoutInflater.from(context))
        try {
            val stateItem = rootModel.getStateData(electionLandingModel.stateKey)
            b.tabContainer.visibility = VISIBLE
            b.sourceView.visibility = GONE
            b.tvPartyTab.setOnClickListener { view: View ->
                onPartyTabClick(
                    partySelection,
                    electionLandingModel,
                    this, context, b, view
                )
            }
            b.tvAllianceTab.setOnClickListener { view: View ->
                onAllianceTabClick(
                    partySelection,
                    electionLandingModel,
                    this,
                    context,
                    b,
                    view
                )
            }
            val parties: ArrayList<PartyItem>
            // toggleSection also draws the chart, so the first render happens here.
            if (tab == 0) {
                parties = electionLandingModel.partyModelList
                toggleSection(context, b, true, parties, electionLandingModel.getTotalSeats())
            } else {
                parties = electionLandingModel.allianceModelList
                toggleSection(context, b, false, parties, electionLandingModel.getTotalSeats())
            }
            bindTitle(
                b, pubLang.languageCode, stateItem.getName(),
                if (electionLandingModel.isPrimaryTitle()) rootModel.getPrimaryTitle() else rootModel.getSecondaryTitle()
            )
            bindRow(
                b,
                rootModel,
                stateItem,
                electionLandingModel.getTotalSeats(),
                pubLang
            )
            bindNames(b, rootModel, pubLang)
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
        return b.root
    }

    private fun bindTitle(
        b: ElectionPartyBinding,
        language: Int,
        text: String?,
        constituency: CharSequence?
    ) {
        b.tvStateName.setLanguage(language)
        b.tvStateName.text = text
        b.tvSubtitle.text = constituency
    }

    /**
     * rootItem!! throws on null, and the caller's try block catches it. The StateItem tag under
     * epaper_tag_value is what onClick reads back.
     */
    private fun bindRow(
        b: ElectionPartyBinding,
        rootItem: RootItem?,
        stateItem: StateItem,
        totalSeats: Int,
        pubLang: PubLanguage
    ) {
        bindTotalSeats(b, rootItem!!, totalSeats, pubLang)
        b.root.setTag(R.id.epaper_tag_value, stateItem)
        b.root.setOnClickListener(this)
    }

    private fun bindNames(b: ElectionPartyBinding, rootItem: RootItem, pubLang: PubLanguage) {
        b.tvPartyTab.setLanguage(pubLang.languageCode)
        b.tvAllianceTab.setLanguage(pubLang.languageCode)
        b.tvPartyTab.text = rootItem.getPartyTabTitle()
        b.tvAllianceTab.text = rootItem.getAllianceTabTitle()
        b.tabContainer.visibility = VISIBLE
    }

    /**
     * Shows the indicator under the active tab and hides the other with INVISIBLE, which keeps its
     * layout space, then redraws the chart for the given list.
     */
    private fun toggleSection(
        context: Context,
        b: ElectionPartyBinding,
        party: Boolean,
        parties: ArrayList<PartyItem>,
        totalSeats: Int
    ) {
        b.partyIndicator.visibility = if (party) VISIBLE else INVISIBLE
        b.allianceIndicator.visibility = if (party) INVISIBLE else VISIBLE
        bindPartyChart(context, b, parties, totalSeats)
    }

    /**
     * Redraws the ring and rebuilds the legend on every call; removeAllViews stops repeated tab or
     * source switches from stacking legend rows.
     */
    private fun bindPartyChart(
        context: Context,
        b: ElectionPartyBinding,
        parties: ArrayList<PartyItem>,
        totalSeats: Int
    ) {
        // 13dp in pixels for the ring width; at density 2.0 this comes to 26 px.
        val pieWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, context.resources.displayMetrics)
        b.chartView.setGeometry(0.1, 0.08, 85f)
        b.chartView.setRingStyle(pieWidth, partyColor(context))
        b.chartView.setTotalCount(totalSeats)
        b.chartView.setChartSectionList(buildChartSections(parties, totalSeats))
        b.chartView.render()
        b.tvPartyCount.text = ParseUtils.count(parties).toString()
        b.partyLegendContainer.removeAllViews()
        for (item in parties) {
            // Legend visibility and chart inclusion use separate flags: isHidden here,
            // isPlaceholder in buildChartSections.
            if (!item.isHidden()) {
                val bind = PartyViewBinding.inflate(LayoutInflater.from(context))
                setOptionalText(bind.tvParty, item.getName())
                bind.viewPartyColor.setBackgroundColor(item.getColor())
                b.partyLegendContainer.addView(bind.root)
            }
        }
    }

    /**
     * The majority line shows only when a label exists and getMajority returns more than 0.
     */
    private fun bindTotalSeats(b: ElectionPartyBinding, rootItem: RootItem, totalSeats: Int, pubLang: PubLanguage) {
        b.tvTotalSeats.text = totalSeats.toString()
        b.tvMajority.setLanguage(pubLang.languageCode)
        val majority = ParseUtils.getMajority(totalSeats)
        if (!TextUtils.isEmpty(rootItem.getMajorityLabel()) && majority > 0) {
            // The label is set first and the bold value is appended, so label "Majority" with
            // majority 137 reads "Majority:" then a bold " 137".
            b.tvMajority.text = rootItem.getMajorityLabel() + ":"
            val value = " $majority"
            val sp = SpannableString(value)
            val style = StyleSpan(
                Typeface.BOLD
            )
            // The span covers the whole appended value, including its leading space.
            sp.setSpan(style, 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            b.tvMajority.append(sp)
            b.tvMajority.visibility = VISIBLE
        } else {
            b.tvMajority.visibility = GONE
        }
    }

    /**
     * view is the source view; its tag gives the checked item. Picking an entry rebinds the card
     * and dismisses the dialog.
     */
    private fun showPollPicker(
        model: SectionItem,
        partyView: ElectionPartyView,
        b: ElectionPartyBinding,
        view: View
    ) {
        val checked = view.tag as Int
        AlertDialog.Builder(view.context)
            .setSingleChoiceItems(model.getSourceNames(), checked) { di: DialogInterface, i: Int ->
                onPollItemSelected(
                    partyView,
                    b,
                    model,
                    di,
                    i
                )
            }
            .show()
    }

    private fun onPollItemSelected(
        partyView: ElectionPartyView,
        b: ElectionPartyBinding,
        model: SectionItem,
        di: DialogInterface,
        i: Int
    ) {
        // bindSourceSelection also rewrites the tag, so the next picker opens with this choice
        // checked.
        partyView.bindSourceSelection(b, b.sourceView, b.sourceText, i, model)
        di.dismiss()
    }

    /**
     * Reports index 0 to the listener before switching the indicator and chart to the party list.
     */
    private fun onPartyTabClick(
        partySelection: PartySelectionListener,
        electionLandingModel: PageItem,
        partyView: ElectionPartyView,
        context: Context,
        b: ElectionPartyBinding,
        view: View
    ) {
        val id = electionLandingModel.stateKey
        partySelection.onPartySelected(id, 0)
        val parties = electionLandingModel.partyModelList
        partyView.toggleSection(context, b, true, parties, electionLandingModel.getTotalSeats())
    }

    /**
     * Reports index 1 to the listener before switching the indicator and chart to the alliance
     * list.
     */
    private fun onAllianceTabClick(
        partySelection: PartySelectionListener,
        electionLandingModel: PageItem,
        partyView: ElectionPartyView,
        context: Context,
        b: ElectionPartyBinding,
        view: View
    ) {
        val id = electionLandingModel.stateKey
        partySelection.onPartySelected(id, 1)
        val parties = electionLandingModel.allianceModelList
        partyView.toggleSection(context, b, false, parties, electionLandingModel.getTotalSeats())
    }

    private fun partyColor(context: Context): Int {
        val themeMode = ThemeHelper.getThemeMode(context)
        // Theme mode 1 uses the dark ring color, and every other mode uses the default.
        val resource = if (themeMode == 1) R.color.election_party_dark else R.color.election_party_default
        return AppWidgetUtils.getColorCompat(context, resource)
    }

    /**
     * Seats from every item count toward the sum, placeholders included, but only non-placeholder
     * items become sections. For example, total 200 with items of 90, 60 and a placeholder of 20
     * gives sum 170, sections 90 and 60, and a grey section of 30.
     */
    private fun buildChartSections(list: ArrayList<PartyItem>, total: Int): ArrayList<PartyItem> {
        val sections = ArrayList<PartyItem>()
        var sum = 0
        for (seat in list) {
            sum += seat.getSeats()
            if (!seat.isPlaceholder()) {
                sections.add(seat)
            }
        }
        // remaining seats are shown as a grey section
        if (total > sum) {
            try {
                val other = PartyItem()
                other.setPlaceholder(true)
                other.setSeats(total - sum)
                other.setColor(Color.parseColor("#959595"))
                sections.add(other)
            } catch (ignored: Exception) {
            }
        }
        return sections
    }

    private fun openModelLink(context: Context, link: LinkItem) {
        openUrl(context, link.webUrl, link.name)
    }

    private fun openUrl(context: Context, url: String?, type: String?) {
        // Empty or null URLs are ignored, so tapping an item without a link does nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        ItemActions.openLink(context, url, type)
    }

    /**
     * Only StateItem and LinkItem tags open anything; a tag of any other type is ignored.
     */
    private fun openTagged(context: Context, tag: Any) {
        if (tag is StateItem) {
            openItem(context, tag)
        } else if (tag is LinkItem) {
            openModelLink(context, tag)
        }
    }

    private fun openItem(context: Context, stateItem: StateItem) {
        openUrl(context, stateItem.getUrl(), stateItem.getName())
    }

    override fun onClick(v: View) {
        val tag = v.getTag(R.id.epaper_tag_value)
        val context = v.context
        openTagged(context, tag)
    }

    /**
     * Empty or null text hides the view with GONE, so the legend row takes no space for its label.
     */
    private fun setOptionalText(view: TextView, text: CharSequence?) {
        if (!TextUtils.isEmpty(text)) {
            view.text = text
            view.visibility = VISIBLE
        } else {
            view.visibility = GONE
        }
    }

    /**
     * Stores the index as the title's tag for the picker, shows that source's name and redraws the
     * chart from that source's exit poll results against the section's total seats.
     */
    private fun bindSourceSelection(
        binding: ElectionPartyBinding,
        title: View,
        sourceText: LanguageFontTextView,
        i: Int,
        model: SectionItem
    ) {
        title.tag = i
        sourceText.text = model.getSourceName(i)
        // This is the context given to the constructor, not the one passed to createExitPollView.
        val context = this.context
        val originSource = model.getExitPollResult(i)
        bindPartyChart(context, binding, originSource, model.getTotalSeats())
    }
}
