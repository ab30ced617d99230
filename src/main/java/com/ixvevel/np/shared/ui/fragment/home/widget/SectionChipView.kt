/*
 * Builds a horizontally scrolling row of chips from a list of sections. init stores the
 * publication language and the host fragment. setChips rebuilds the row and marks the chip whose
 * id matches the current section. A tap on a chip opens its section through ItemActions, using the
 * stored language and the host's activity, so init should run before the first tap.
 */
package com.ixvevel.np.shared.ui.fragment.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.utils.ItemActions

/** A row of chips, one per subsection of a section; a tap on a chip opens that subsection. */
class SectionChipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    /**
     * HorizontalScrollView takes a single direct child, so the chips go into this inner
     * LinearLayout rather than into the view itself.
     */
    private val row = LinearLayout(context).also { addView(it) }
    private var pubLanguage: PubLanguage? = null
    private var host: Fragment? = null

    fun init(pubLanguage: PubLanguage?, host: Fragment) {
        this.pubLanguage = pubLanguage
        this.host = host
    }

    fun setChips(current: Section?, chips: List<Section>) {
        // Clearing the row first means each call replaces the chips instead of adding to them, so
        // repeated calls with the same list leave no duplicates.
        row.removeAllViews()
        for (section in chips) {
            val chip = LayoutInflater.from(context).inflate(R.layout.item_section_chip, row, false) as TextView
            chip.text = section.name
            chip.isSelected = section.id == current?.id
            chip.setOnClickListener {
                ItemActions.openSection(host?.activity, null, section, null, null, pubLanguage, section.analyticsName, null, "webviewother")
            }
            row.addView(chip)
        }
        // An empty list hides the whole row with GONE, so it takes no space in the layout.
        visibility = if (chips.isEmpty()) View.GONE else View.VISIBLE
    }
}
