/*
 * Shows a plain article as three row groups: headline, story blocks and comment count.
 * onInitAdapters adds them in that order and setDetailItem fills them. The comment row starts at 0
 * and is replaced when the count feed answers through onCommentCount. Detail requests parse into
 * NewsDetailResponse with the page's section info and report errors to the shared listener. Text
 * sizes are read from FontSettings at bind time, so the rebind after a preference change applies a
 * new size.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.article

import android.util.TypedValue
import android.widget.TextView
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.data.model.detail.DetailItem
import com.ixvevel.np.data.model.feed.MasterFeedConfig
import com.ixvevel.np.data.model.news.detail.NewsDetailResponse
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ui.fragment.news.detail.DetailRowAdapter
import com.ixvevel.np.shared.ui.fragment.news.detail.font.FontSettings

/**
 * The plain article page: the headline with its byline, the story blocks in the chosen text size,
 * and the comments row, above the rows every article page adds.
 */
open class NewsDetailFragment : ArticleDetailFragment() {
    /**
     * These stay null until onInitAdapters runs, and the safe calls skip filling them before then.
     */
    private var header: DetailRowAdapter? = null
    private var body: DetailRowAdapter? = null
    private var comments: DetailRowAdapter? = null

    /** The bar fills as the reader reaches the last story block. */
    override fun getProgressMax(item: DetailItem, count: Int): Int = count

    override fun onInitAdapters(config: MasterFeedConfig) {
        // Row order on the page follows the addAdapter order below: header, then body, then
        // comments.
        header = DetailRowAdapter(R.layout.detail_row_header, 10001, this) { holder, item -> bindHeader(holder, item as DetailItem) }
        body = DetailRowAdapter(R.layout.detail_row_text, 10002, this) { holder, block -> bindBlock(holder, block as DetailItem.ContentBlock) }
        comments = DetailRowAdapter(R.layout.detail_row_comment, 10004, this) { holder, count ->
            holder.findView<TextView>(R.id.title).text = getString(R.string.comments_count, count as Int)
        }
        adapter.addAdapter(header)
        adapter.addAdapter(body)
        adapter.addAdapter(comments)
    }

    override fun createDetailRequest(url: String): Request<*> =
        object : JsonRequest<NewsDetailResponse>(NewsDetailResponse::class.java, url, this, requestErrorListener) {
            override fun createModel(): NewsDetailResponse = NewsDetailResponse(sectionInfo)
        }

    override fun setDetailItem(item: DetailItem) {
        super.setDetailItem(item)
        header?.setItems(context, listOf(item))
        body?.setItems(context, ArrayList<Any>(item.blocks))
        // The comment row appears only when the master feed has a comments URL. It starts at 0
        // until onCommentCount replaces it.
        if (isCommentEnabled) comments?.setItems(context, listOf(0))
        bindNextNews()
    }

    override fun onCommentCount(count: Int) {
        comments?.setItems(context, listOf(count))
    }

    private fun bindHeader(holder: ItemAdapter.ViewHolder, item: DetailItem) {
        val title = holder.findView<TextView>(R.id.title)
        title.text = item.title
        // The headline is 6sp larger than the body; with the default index 1 (17sp) it is 23sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSettings.getTextSize(requireContext(), 6f))
        // Missing byline or date parts are dropped, so a lone byline shows without a separator.
        holder.findView<TextView>(R.id.byline).text = listOfNotNull(item.byline, item.dateLine).joinToString(" · ")
    }

    private fun bindBlock(holder: ItemAdapter.ViewHolder, block: DetailItem.ContentBlock) {
        val text = holder.findView<TextView>(R.id.text)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSettings.getTextSize(requireContext()))
        // The list gap is passed in pixels so block text can indent list items.
        text.text = DetailRowAdapter.blockText(block, text.paint, resources.getDimensionPixelSize(R.dimen.detail_list_gap))
    }
}
