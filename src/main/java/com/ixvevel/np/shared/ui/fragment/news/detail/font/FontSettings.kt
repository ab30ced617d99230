package com.ixvevel.np.shared.ui.fragment.news.detail.font

import android.content.Context
import com.ixvevel.np.shared.prefs.AppPrefs

/** The reader's text settings, kept in the app's preferences: the text size index ("fontSize"). */
object FontSettings {
    private val SIZES_SP = floatArrayOf(14f, 17f, 20f, 24f)

    /** The saved size index; Medium when none was chosen. */
    @JvmStatic
    fun getFontSizeIndex(context: Context): Int =
        AppPrefs.getPreferences(context).getInt("fontSize", 1).coerceIn(0, SIZES_SP.size - 1)

    /** The article text size in sp for the saved index; a header is drawn [extraSp] larger. */
    @JvmStatic
    fun getTextSize(context: Context, extraSp: Float = 0f): Float = SIZES_SP[getFontSizeIndex(context)] + extraSp

    /** Read aloud is a setting of the build ("ttsEnabled"). */
    @JvmStatic
    fun isUnsupported(context: Context?): Boolean =
        context == null || !context.resources.getBoolean(com.ixvevel.np.shared.R.bool.ttsEnabled)

    /** The double-tap hint is shown only where read aloud works. */
    @JvmStatic
    fun shouldShowAnimation(context: Context?): Boolean = !isUnsupported(context)
}
