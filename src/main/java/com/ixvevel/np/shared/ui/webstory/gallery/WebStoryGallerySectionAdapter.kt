/*
 * Builds a section adapter for the web story gallery whose only shown part is a headline header.
 * updateSection stores the current section renderer, creates the HeaderAdapter on the first call
 * and, on later calls, asks position 0 to rebind. The header reads sectionInfo from the outer
 * adapter whenever it binds, so it always shows the heading from the most recent update.
 */
package com.ixvevel.np.shared.ui.webstory.gallery

import android.content.Context
import android.view.ViewGroup
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.recycler.adapters.base.RecyclerItems as RecyclerAdapter
import com.ixvevel.np.recycler.adapters.base.SectionAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView

class WebStoryGallerySectionAdapter : SectionAdapter() {
    private var sectionInfo: ItemRenderer? = null
    private var domain: String? = null

    val sectionTitle: String?
        get() = sectionInfo?.section?.name

    /**
     * languageId is only used when the header is first created. Later calls keep the language that
     * was chosen the first time.
     */
    fun updateSection(sec: ItemRenderer?, domain: String?, languageId: Int) {
        sectionInfo = sec
        this.domain = domain
        if (headerItem == null) {
            headerItem = HeaderAdapter(R.layout.item_webstory_gallery_headline, languageId)
        } else {
            notifyItemChanged(0)
        }
    }

    inner class HeaderAdapter(layoutId: Int, language: Int) : BaseWidgetAdapter(layoutId) {
        private val language: Int? = language

        /**
         * Reads the heading at bind time through the outer sectionInfo. The notifyItemChanged(0)
         * in updateSection is what makes a new heading show up.
         */
        override fun bindWidget(holder: ItemAdapter.ViewHolder?, pos: Int) {
            super.bindWidget(holder, pos)
            val h = holder as HeaderVH
            val titleView = h.titleView
            if (titleView != null) {
                titleView.text = sectionInfo?.section?.heading
            }
        }

        override fun createWidgetHolder(ctx: Context, parent: ViewGroup, layoutId: Int, viewType: Int): RecyclerAdapter.BaseWidgetViewHolder {
            return HeaderVH(layoutId, ctx, parent)
        }

        /**
         * Returns the current section renderer for every position.
         */
        override fun getItem(pos: Int): Any? {
            return sectionInfo
        }

        inner class HeaderVH(layoutId: Int, context: Context, parent: ViewGroup) : RecyclerAdapter.BaseWidgetViewHolder(layoutId, context, parent) {
            var titleView: LanguageFontTextView? = null
                private set

            init {
                // The title font language is applied once, when the holder is created.
                titleView = findView(R.id.title) as LanguageFontTextView
                if (language != null) {
                    titleView!!.setLanguage(language)
                }
            }
        }
    }
}
