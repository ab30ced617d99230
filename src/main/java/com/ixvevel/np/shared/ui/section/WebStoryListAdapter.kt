/*
 * Binds a list of web story items for an ad-capable recycler adapter, with a "see more" cell
 * always placed at the last data position. getViewTypeForItem picks a layout id, and
 * createItemHolder uses that same id to choose between the story holder and the see-more holder.
 * Span size and full-width rules decide how cells share a grid row. setFeed works out where the
 * MREC ad goes from the app config before handing the items to the base class.
 */
package com.ixvevel.np.shared.ui.section

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.recycler.adapters.base.RecyclerItems as RecyclerAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.appwidget.AppWidgetUtils
import com.ixvevel.np.shared.appwidget.WidgetHelper
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ads.recycler.AdRecyclerAdapter
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView

class WebStoryListAdapter(layoutId: Int, pubLang: PubLanguage) : AdRecyclerAdapter<StoryItem2>(layoutId, pubLang) {
    var title: String? = null

    override fun getViewTypeForItem(pos: Int, item: StoryItem2): Int {
        val adapterCount = dataCount
        // The last item always uses the see-more layout, whatever its type. Type 32 uses
        // itemLayoutId, and all others use the default.
        if (adapterCount > 0 && pos == adapterCount - 1) {
            // The layout ids returned here also serve as view types, and createItemHolder compares
            // against this same id.
            return R.layout.webstory_list_more
        } else if (item.type == 32) {
            return itemLayoutId
        }
        return super.getViewTypeForItem(pos, item)
    }

    override fun createItemHolder(ctx: Context, parent: ViewGroup, layoutId: Int, item: StoryItem2?, viewType: Int): RecyclerAdapter.BaseWidgetViewHolder {
        // Any layout id other than the see-more layout gets a StoryViewHolder, including
        // itemLayoutId and the base class's default.
        return if (layoutId == R.layout.webstory_list_more) SeeMoreViewHolder(layoutId, ctx, parent, getPubLang().languageCode) else StoryViewHolder(layoutId, ctx, parent, getPubLang().languageCode)
    }

    override fun getSpanSize(pos: Int, spanCount: Int): Int {
        // The && binds before the ||. With spanCount 3, position 2 takes 1 span, any item whose
        // type is not 1 takes 1 span, and a type 1 item elsewhere fills all 3 spans. Note that pos
        // is compared with spanCount here, not with the data count.
        if (spanCount > 0 && pos == spanCount - 1 || getItem(pos).type != 1) {
            return 1
        }
        return spanCount
    }

    override fun isFullWidthPosition(position: Int): Boolean {
        val itemCount = dataCount
        // Forces the see-more cell to be full width. For example, with 6 items position 5 is full
        // width.
        if (itemCount > 0 && position == itemCount - 1) {
            return true
        }
        return super.isFullWidthPosition(position)
    }

    override fun bindItemHolder(holder: RecyclerAdapter.BaseWidgetViewHolder, pos: Int, item: StoryItem2) {
        // Only story holders are bound here. The see-more holder sets its text once, when it is
        // constructed.
        if (holder is StoryViewHolder) {
            bindStory(holder, item, pos)
        }
    }

    private fun bindStory(holder: StoryViewHolder, item: StoryItem2, pos: Int) {
        val context = holder.baseContext
        val width = AppWidgetUtils.getImageWidth(context)
        // The image is loaded from the item's shareUrl, scaled to the configured widget image
        // width and center-cropped. It is cached on disk at every stage and requested at high
        // priority.
        val options = RequestOptions().centerCrop().override(width).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH)
        Glide.with(holder.baseContext).load(item.shareUrl).apply(options).into(holder.imageView)
        holder.titleView.text = item.title
        WidgetHelper.setCategory(holder.categoryView, item)
    }

    fun setFeed(ctx: Context, listModel: FeedResponse, withMrec: Boolean = true) {
        // mrecPos is -1 when withMrec is false, and listSize when the list has at most one item or the
        // interval is not positive. Otherwise it comes from listSize and the interval.
        var mrecPos = -1
        if (withMrec) {
            val adConfig = AppConfigHelper.ConfigProvider.getConfig(ctx)
            val adInterval = adConfig.getAdInterval()
            val listSize = listModel.getItemList().size
            // For example, with interval 4 and 10 items the result is min(10, 4) + 1 = 5. With 3
            // items it is 4, and with 1 item it is 1.
            mrecPos = listSize
            if (listSize > 1 && adInterval > 0) {
                mrecPos = listSize.coerceAtMost(adInterval) + 1
            }
        }
        // The MREC position is set before setItems, so the base class already has it when the new
        // items arrive.
        setMrecPosition(mrecPos)
        setItems(ctx, listModel.getItemList())
    }

    private inner class StoryViewHolder(layoutId: Int, context: Context, parent: ViewGroup, languageId: Int) : RecyclerAdapter.BaseWidgetViewHolder(layoutId, context, parent) {
        val imageView: ImageView
        val categoryView: LanguageFontTextView
        val titleView: LanguageFontTextView

        init {
            imageView = findView(R.id.imageView)
            categoryView = findView(R.id.categoryText)
            categoryView.setLanguage(languageId)
            titleView = findView(R.id.title)
            titleView.setLanguage(languageId)
        }
    }

    private inner class SeeMoreViewHolder(layoutId: Int, context: Context, parent: ViewGroup, languageId: Int) : RecyclerAdapter.BaseWidgetViewHolder(layoutId, context, parent) {

        init {
            val tvSeeMore = findView(R.id.tv_see_more) as LanguageFontTextView?
            tvSeeMore?.setLanguage(languageId)
            // The see-more label comes from the app's configured strings, and the font is set to
            // the publication's language.
            tvSeeMore?.text = AppConfigHelper.getStrings(context).seeMoreText
        }
    }
}
