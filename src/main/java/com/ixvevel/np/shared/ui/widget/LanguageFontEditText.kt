package com.ixvevel.np.shared.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A text field set in the publication language's font. */
open class LanguageFontEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    /** The PubLanguage code whose font the text uses. */
    var languageCode: Int = 0
        private set

    fun setLanguage(languageCode: Int) {
        this.languageCode = languageCode
    }
}
