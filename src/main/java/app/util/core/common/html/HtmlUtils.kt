package app.util.core.common.html

import android.text.Html
import android.text.TextUtils

object HtmlUtils {
    /**
     * Turns feed text that may hold markup or entities into plain text, trimmed; null and empty
     * stay as they are.
     */
    @JvmStatic
    fun normalizeText(text: String?): CharSequence? {
        if (TextUtils.isEmpty(text)) return text
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()
    }

    /** The value of the first key="value" attribute in the markup, or "" when there is none. */
    @JvmStatic
    fun getAttributeByKey(html: String, key: String): String {
        return Regex(Regex.escape(key) + "\\s*=\\s*\"([^\"]*)\"").find(html)?.groupValues?.get(1) ?: ""
    }
}
