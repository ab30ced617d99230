/*
 * Small checks for article pages: read aloud follows the build setting through FontSettings, and
 * sections of some types drop their comment count.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail.helper

import android.app.Activity
import com.ixvevel.np.shared.ui.fragment.news.detail.font.FontSettings

object DetailUtils {
    @JvmStatic
    fun isTtsSupported(activity: Activity?): Boolean = !FontSettings.isUnsupported(activity)

    /** Photo (8) and video (4, 2) sections show no comment count. */
    @JvmStatic
    fun isCommentCountDisabled(sectionType: Int): Boolean = sectionType == 8 || sectionType == 4 || sectionType == 2
}
