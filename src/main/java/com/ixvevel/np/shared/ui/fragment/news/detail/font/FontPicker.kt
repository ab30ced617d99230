package com.ixvevel.np.shared.ui.fragment.news.detail.font

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.common.fragment.settings.font.FontSizeLabels
import com.ixvevel.np.shared.managers.PubLanguage

/** The text size chooser of an article: a dialog listing FontSizeLabels with the saved one checked. */
object FontPicker {
    /** type 5 is the text size; index is the chosen label's place in FontSizeLabels. */
    fun interface OnFontSelected {
        fun onFontSelected(context: Context, type: Int, index: Int)
    }

    @JvmStatic
    fun show(activity: Activity?, lang: PubLanguage?, listener: OnFontSelected): AlertDialog? {
        activity ?: return null
        return AlertDialog.Builder(activity)
            .setTitle(R.string.font_size)
            .setSingleChoiceItems(FontSizeLabels.labels, FontSettings.getFontSizeIndex(activity)) { dialog, which ->
                listener.onFontSelected(activity, 5, which)
                dialog.dismiss()
            }
            .show()
    }
}
