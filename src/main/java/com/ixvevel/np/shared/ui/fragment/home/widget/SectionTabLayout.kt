package com.ixvevel.np.shared.ui.fragment.home.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ixvevel.np.shared.managers.PubLanguage

/** A row of section tabs, in the publication's language. */
class SectionTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var lang: PubLanguage? = null

    fun setPubLang(lang: PubLanguage?) {
        this.lang = lang
    }
}
