package com.ixvevel.np.shared.screens.fragments.widgets.layouts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.data.model.apps.AppsPayload
import com.ixvevel.np.data.model.mapping.Pagination
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screen.adapter.NewsListAdapter
import com.ixvevel.np.shared.screens.fragments.apps.AppsListItem
import com.ixvevel.np.shared.screens.fragments.sectionstories.list.SectionStoryItem
import com.ixvevel.np.shared.screens.items.AdDisplayItem
import com.ixvevel.np.shared.screens.items.BannerAdItem
import com.ixvevel.np.shared.screens.items.CarouselAdItem
import com.ixvevel.np.shared.screens.items.FeedItem
import com.ixvevel.np.shared.screens.items.SectionAdItem
import com.ixvevel.np.shared.screens.items.video.VideoListItem

/**
 * One section of a section list as a block of rows: its title row (for a section other than the
 * screen's own, the passive ones), its items in the part the widget shows them in, its ad rows and
 * a "more" row when it has a footer url. Title and "more" rows open the section.
 */
abstract class BaseWidget<T : CategoryHolder> : AdapterGroup() {
    var sectionId: String? = null
        private set
    private var gaPath: String? = null
    private val items = ArrayList<T>()

    fun setGaPath(path: String?): BaseWidget<T> = apply { gaPath = path }

    /** Lays the widget out anew for the section with these parts (nulls left out). */
    protected fun attach(section: Section, passive: Boolean, footerUrl: String?, vararg parts: ItemAdapter?) {
        adapters.toList().forEach { removeAdapter(it) }
        sectionId = section.id
        if (passive) addAdapter(TextWidget(section))
        parts.filterNotNull().forEach { addAdapter(it) }
        if (!footerUrl.isNullOrEmpty()) addAdapter(SectionStoryItem(section))
    }

    fun setItems(context: Context?, pubLanguage: PubLanguage?, newItems: List<T>?) {
        items.clear()
        newItems?.let { items.addAll(it) }
        showItems(context, items)
    }

    protected abstract fun showItems(context: Context?, items: List<T>)

    /** The items the detail pager pages through: a new list each time, without the stub itself. */
    open fun getItems(context: Context?, stub: Pagination?): List<CategoryHolder> = items.filter { it !== stub }.toMutableList()

    fun containsAdapter(adapter: ItemAdapter?): Boolean = adapters.any { it === adapter || (it is AdapterGroup && it.adapters.contains(adapter)) }
}

/** A section's stories, one row each, with an image slider (photo-story sections) and ad rows. */
class SectionWidget : BaseWidget<CategoryHolder>() {
    private val list = NewsListAdapter()

    fun bind(section: Section, passive: Boolean, pubLanguage: PubLanguage?, slider: FeedItem?, cubeAd: AdDisplayItem?, sectionAd: SectionAdItem?, footerUrl: String?) =
        attach(section, passive, footerUrl, slider, list, cubeAd, sectionAd)

    override fun showItems(context: Context?, items: List<CategoryHolder>) = list.setItems(context, items)
}

/** A section's stories as a strip of tiles. */
class CarouselWidget : BaseWidget<CategoryHolder>() {
    private var layout: WidgetLayout? = null

    fun bind(section: Section, passive: Boolean, pubLanguage: PubLanguage?, layout: WidgetLayout, ad: CarouselAdItem?, footerUrl: String?) {
        this.layout = layout
        attach(section, passive, footerUrl, layout, ad)
    }

    override fun showItems(context: Context?, items: List<CategoryHolder>) { layout?.setItems(context, items) }
}

/** A section's inline videos: a strip of tiles in a passive widget, one row each in the screen's own. */
class VideoWidget : BaseWidget<CategoryHolder>() {
    private var part: Any? = null

    fun bind(section: Section, passive: Boolean, pubLanguage: PubLanguage?, layout: WidgetLayout, list: VideoListItem, footerUrl: String?) {
        part = if (passive) layout else list
        attach(section, passive, footerUrl, part as ItemAdapter)
    }

    override fun showItems(context: Context?, items: List<CategoryHolder>) {
        (part as? WidgetLayout)?.setItems(context, items)
        (part as? VideoListItem)?.setItems(context, items)
    }
}

/** A section's top stories, one row each, with a banner ad. */
class TabWidget : BaseWidget<CategoryHolder>() {
    private val list = NewsListAdapter()

    fun bind(section: Section, passive: Boolean, pubLanguage: PubLanguage?, banner: BannerAdItem?, footerUrl: String?) =
        attach(section, passive, footerUrl, list, banner)

    override fun showItems(context: Context?, items: List<CategoryHolder>) = list.setItems(context, items)
}

/** The apps a section offers, as a strip; a tap on an app reaches the listener. */
class AppsWidget : BaseWidget<AppsPayload>() {
    private var list: AppsListItem? = null

    fun bind(context: Context?, section: Section, pubLanguage: PubLanguage?, list: AppsListItem, listener: WidgetLayout.OnItemClickListener?) {
        this.list = list
        list.listener = listener
        attach(section, true, null, list)
    }

    override fun showItems(context: Context?, items: List<AppsPayload>) { list?.setItems(context, items) }

    /** Apps open in their store, so none is a page of the detail pager. */
    override fun getItems(context: Context?, stub: Pagination?): List<CategoryHolder> = ArrayList()
}

/** The title row of a section's widget; a tap opens the section. */
class TextWidget(private val section: Section) : BaseWidgetAdapter(R.layout.item_news_list) {
    fun getSectionId(): String? = section.id

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        holder.findView<TextView>(R.id.title).text = section.name
    }
}

/**
 * One row holding a strip of tiles, one per item, each image ratio times as high as wide; a tap on
 * a tile reaches the listener with this layout.
 */
open class WidgetLayout protected constructor(
    rowLayout: Int, val languageCode: Int, val viewType: Int, val passive: Boolean, private val ratio: Float,
    var listener: OnItemClickListener?
) : BaseWidgetAdapter(rowLayout) {
    constructor(languageCode: Int, viewType: Int, passive: Boolean, ratio: Float, listener: OnItemClickListener?) :
        this(R.layout.widget_strip, languageCode, viewType, passive, ratio, listener)

    fun interface OnItemClickListener {
        fun onWidgetItemClick(item: CategoryHolder, layout: WidgetLayout)
    }

    private val tiles = ArrayList<CategoryHolder>()
    private val tileAdapter = object : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {
        override fun getItemCount() = tiles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_widget_tile, parent, false))

        override fun onBindViewHolder(holder: ItemAdapter.ViewHolder, position: Int) {
            val item = tiles[position]
            holder.findView<TextView>(R.id.title).text = item.title
            val image = holder.findView<android.view.View>(R.id.image)
            image.layoutParams.height = (image.layoutParams.width * ratio).toInt()
            holder.itemView.setOnClickListener { listener?.onWidgetItemClick(item, this@WidgetLayout) }
        }
    }

    fun setItems(context: Context?, items: List<CategoryHolder>?) {
        tiles.clear()
        items?.let { tiles.addAll(it) }
        notifyDataChanged()
    }

    override fun getItemCount() = if (tiles.isEmpty()) 0 else 1

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        val strip = holder.findView<RecyclerView>(R.id.strip)
        if (strip.adapter !== tileAdapter) {
            strip.layoutManager = LinearLayoutManager(strip.context, LinearLayoutManager.HORIZONTAL, false)
            strip.adapter = tileAdapter
        }
    }
}
