package com.ixvevel.np.shared.screens.items.sections

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ImageManager
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screens.items.WidgetAdItem
import com.ixvevel.np.shared.ui.ads.AdsRequestManager

// The self-contained rows of a section list (widget types 29 to 35): each shows its section's texts.

/** A row of a heading and a text. */
open class TextRowItem : BaseWidgetAdapter(R.layout.item_news_list) {
    protected var heading: CharSequence? = null
    protected var text: CharSequence? = null

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        holder.findView<TextView>(R.id.title).text = heading
        holder.findView<TextView>(R.id.synopsis).text = text
    }
}

/** An article section (29): its heading and description (a picture ratio times as high as wide). */
class ArticleItem : TextRowItem() {
    fun setData(heading: String?, description: String?, name: String?, type: Int, ratio: Float, requestManager: ImageManager?) {
        this.heading = heading ?: name
        text = description
        notifyDataChanged()
    }
}

/** A section (31 as a list, 32 as a card) shown by name and description; a tap opens the section. */
class SectionItem(
    pubLanguage: PubLanguage?, name: String?, heading: String?, description: String?, private val section: Section?,
    adManager: AdsRequestManager?, val isList: Boolean
) : TextRowItem() {
    init {
        this.heading = name ?: heading
        text = description
    }

    override fun getItem(position: Int): Any? = section
}

/** The extra ad of a section (33), asked of the screen's ad manager under the route. */
class ExtraItem(adManager: AdsRequestManager?, route: String?, section: Section?, pubLanguage: PubLanguage?) : WidgetAdItem(pubLanguage) {
    init {
        requestAd(adManager, route)
    }
}

/** A group of sections (34): its pages live in the screen's fragments; the list shows no row for it. */
class GroupItem(val groupType: Int, pubLanguage: PubLanguage?, val fragmentManager: FragmentManager?) : WidgetAdItem(pubLanguage) {
    companion object {
        const val DEFAULT_TYPE = 0
    }
}
