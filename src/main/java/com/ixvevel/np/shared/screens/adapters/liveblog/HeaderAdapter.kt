package com.ixvevel.np.shared.screens.adapters.liveblog

import android.widget.TextView
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.feed2.PwaMeta
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView

/** The live blog's head: its headline, live status and synopsis; no row until the page is in. */
class HeaderAdapter(private val pubLanguage: PubLanguage) : BaseWidgetAdapter(R.layout.liveblog_header) {
    private var pwaMeta: PwaMeta? = null

    fun setPwaMeta(pwaMeta: PwaMeta?) {
        this.pwaMeta = pwaMeta
        notifyDataChanged()
    }

    override fun getItemCount(): Int = if (pwaMeta != null) 1 else 0

    override fun bindWidget(holder: ItemAdapter.ViewHolder, position: Int) {
        val meta = pwaMeta ?: return
        holder.findView<LanguageFontTextView>(R.id.tv_headline).apply {
            setLanguage(pubLanguage.languageCode)
            text = meta.title
        }
        bindText(holder.findView(R.id.tv_status), meta.statusText)
        bindText(holder.findView(R.id.tv_synopsis), meta.synopsis)
    }

    companion object {
        /** Shows the text, or hides its view when there is none. */
        fun bindText(view: TextView, text: CharSequence?) {
            view.text = text
            ViewRecycler.setVisible(view, !text.isNullOrEmpty())
        }
    }
}
