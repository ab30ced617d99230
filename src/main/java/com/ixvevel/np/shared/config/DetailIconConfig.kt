package com.ixvevel.np.shared.config

/** The order of the action icons on an article page, a comma list of comment, tts, bookmark, font. */
object DetailIconConfig {
    fun getIconOrder(): String = "tts,bookmark,font,comment"
}
