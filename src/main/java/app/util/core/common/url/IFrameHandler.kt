package app.util.core.common.url

import app.util.core.common.html.HtmlUtils

/**
 * Fits an iframe to the screen width, and keeps the height it is to be shown at.
 */
class IFrameHandler {
    var frameHeight: Int = 0
        private set

    /** Sets the width to 100% and adds extraHeight pixels to the iframe's own height. */
    fun modifyIFrameSize(html: String, extraHeight: Int): String {
        val height = HtmlUtils.getAttributeByKey(html, "height").toIntOrNull() ?: 0
        frameHeight = height + extraHeight
        return html.replace(Regex("width\\s*=\\s*\"[^\"]*\""), "width=\"100%\"")
            .replace(Regex("height\\s*=\\s*\"[^\"]*\""), "height=\"$frameHeight\"")
    }
}
