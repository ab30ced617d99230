/*
 * Keeps the card's name aside so the text row can show or hide it with the header while the
 * heading stays.
 */
package com.ixvevel.np.shared.screens.fragments.home.cards

import com.ixvevel.np.recycler.adapters.base.ImageManager
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screens.items.sections.TextRowItem

/** A card section (30): its heading, under its name when the header shows. */
class CardItem(val pubLanguage: PubLanguage?) : TextRowItem() {
    var requestManager: ImageManager? = null
    private var headerVisible = true
    private var name: String? = null

    /**
     * Hiding only nulls the shown text; the name is kept, so showing again restores it.
     */
    fun setHeaderVisible(visible: Boolean) {
        headerVisible = visible
        text = if (visible) name else null
    }

    fun setTitles(heading: String?, name: String?) {
        this.heading = heading
        this.name = name
        // Follows the current header state, so titles set while the header is hidden show no name.
        text = if (headerVisible) name else null
        notifyDataChanged()
    }
}
