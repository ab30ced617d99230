package com.ixvevel.np.shared.ui.fragment.news.detail.helper

import android.app.Activity
import com.ixvevel.np.shared.R

/** The drawables of the action icons (1 read aloud, 2 bookmark, 3 font, 4 comments), on or off. */
object DetailIcons {
    @JvmStatic
    fun getIconRes(activity: Activity?, tag: Int, selected: Boolean): Int = when (tag) {
        1 -> if (selected) R.drawable.ic_tts_on else R.drawable.ic_tts
        2 -> if (selected) R.drawable.ic_bookmark_on else R.drawable.ic_bookmark
        3 -> R.drawable.ic_font
        else -> R.drawable.ic_comment
    }
}
