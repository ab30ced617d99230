package com.ixvevel.np.shared.utils

import android.content.Context
import com.ixvevel.np.shared.R

object DialogTexts {
    /** [title, positive, negative] of the clear-all dialog; the built-in texts fill what is missing. */
    @JvmStatic
    fun getClearDialogTexts(context: Context?, languageCode: Int, message: String?, yes: String?, no: String?): Array<String> =
        arrayOf(
            message ?: context!!.getString(R.string.clear_all_message),
            yes ?: context!!.getString(R.string.dialog_yes),
            no ?: context!!.getString(R.string.dialog_no)
        )
}
