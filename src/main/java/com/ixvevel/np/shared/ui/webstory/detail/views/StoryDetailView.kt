/*
 * Factory.create builds the caption by adding up to three white lines in order: title at size 20,
 * summary at 15, and agency at 12.
 */
package com.ixvevel.np.shared.ui.webstory.detail.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvevel.np.data.model.feed.StoryItem
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.shared.managers.PubLanguage

/** The caption of a slide: its headline, text and source, over a dark band. */
class StoryDetailView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.argb(140, 0, 0, 0))
        setPadding(24, 16, 24, 16)
    }

    private fun addLine(text: CharSequence?, size: Float) {
        // Null or empty text adds no view, so a slide without a summary shows only its title and
        // agency lines.
        if (TextUtils.isEmpty(text)) return
        addView(TextView(context).apply {
            this.text = text
            textSize = size
            setTextColor(Color.WHITE)
        })
    }

    class Factory {
        fun create(context: Context, detailModel: StoryList, item: StoryItem, pubLang: PubLanguage): StoryDetailView =
            StoryDetailView(context).apply {
                addLine(item.title, 20f)
                addLine(item.summary, 15f)
                addLine(item.agency, 12f)
            }
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
