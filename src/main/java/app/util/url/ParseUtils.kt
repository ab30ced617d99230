package app.util.url

import android.text.TextUtils
import app.util.core.common.html.HtmlUtils
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.mapping.credit.embed.Embed
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder

/**
 * Small text, number and url helpers for the feed models.
 */
object ParseUtils {

    /** A pinned item repeats on every page of a list, so only the first page keeps it. */
    @JvmStatic
    fun shouldAddItem(item: CategoryHolder, firstPage: Boolean): Boolean = firstPage || !item.isPinned

    @JvmStatic
    fun parseIntOrNull(value: String?): Int? = value?.trim()?.toIntOrNull()

    /** 0 when the value is not a whole number. */
    @JvmStatic
    fun parseInt(value: String?): Int = parseIntOrNull(value) ?: 0

    /** 0 when the value is not a whole number. */
    @JvmStatic
    fun parseLong(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L

    /** Reads "16:9", "16/9" or "1.77" as width over height; 0 when unreadable. */
    @JvmStatic
    fun parseAspectRatio(value: String?): Float {
        val parts = value?.split(':', '/') ?: return 0f
        val width = parts[0].trim().toFloatOrNull() ?: return 0f
        if (parts.size == 1) return width
        val height = parts[1].trim().toFloatOrNull() ?: return 0f
        return if (height == 0f) 0f else width / height
    }

    /** The first value that is neither null nor empty, or null. */
    @JvmStatic
    fun firstNonEmpty(vararg values: String?): String? = values.firstOrNull { !TextUtils.isEmpty(it) }

    /** Today's date in the pattern, e.g. "yyyy-MM-dd". */
    @JvmStatic
    fun formatCurrentDate(pattern: String): String = java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(java.util.Date())

    /** The non-empty parts joined with the separator. */
    @JvmStatic
    fun join(separator: String, vararg parts: String?): String =
        parts.filter { !TextUtils.isEmpty(it) }.joinToString(separator)

    /** The short headline when there is one, else the headline, as plain text. */
    @JvmStatic
    fun buildTitle(shortTitle: String?, title: String?): CharSequence? =
        HtmlUtils.normalizeText(firstNonEmpty(shortTitle, title))

    @JvmStatic
    fun decodeText(text: CharSequence?): CharSequence? = HtmlUtils.normalizeText(text?.toString())

    @JvmStatic
    fun prepareTitle(title: CharSequence?): CharSequence? = title?.trim()

    @JvmStatic
    fun cleanText(text: CharSequence?): CharSequence? = HtmlUtils.normalizeText(text?.toString())

    /** The redirect target when there is one, else the canonical url. */
    @JvmStatic
    fun resolveUrl(canonical: String?, redirectUrl: String?): String? = firstNonEmpty(redirectUrl, canonical)

    /**
     * Fills <msid> with the id and <dm> with the extra value; null when the template or the id is
     * empty.
     */
    @JvmStatic
    fun fillTemplate(template: String?, id: String?, extra: String?): String? {
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(id)) return null
        return template!!.replace("<msid>", id!!).replace("<dm>", extra ?: "")
    }

    /** The time in the pattern, in English. */
    @JvmStatic
    fun formatTime(pattern: String, millis: Long): String? =
        java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).format(java.util.Date(millis))

    /** The feed url of an article or live blog, from the master feed's detail template. */
    @JvmStatic
    fun getDetailUrl(master: MasterFeed?, id: String?): String? = fillTemplate(master?.detailUrl, id, null)

    /** The detail url of a list item, from the master feed's detail template. */
    @JvmStatic
    fun buildItemLink(master: MasterFeed?, uid: String?, domain: String?): String? =
        fillTemplate(master?.detailUrl, uid, domain)

    /** The ad targeting of a story from its subsection titles; null when it has none. */
    @JvmStatic
    fun buildAdInfo(vararg subsections: String?): AdInfo2? {
        val names = subsections.filter { !TextUtils.isEmpty(it) }
        if (names.isEmpty()) return null
        val info = AdInfo2()
        names.forEach { info.addSegment(it) }
        return info
    }

    /** The poll of a live-blog entry, loaded from the master feed's poll template. */
    @JvmStatic
    fun buildPollInfo(master: MasterFeed?, id: String?): Embed {
        val embed = Embed()
        embed.url = fillTemplate(master?.pollUrl, id, null)
        return embed
    }

    @JvmStatic
    fun addScriptToInstagram(html: String): String =
        "$html<script async src=\"https://www.instagram.com/embed.js\"></script>"

    @JvmStatic
    fun addScriptToFacebook(html: String): String =
        "<div id=\"fb-root\"></div><script async defer src=\"https://connect.facebook.net/en_US/sdk.js\"></script>$html"

    /** A search query as typed, trimmed, with each run of blanks made one space. */
    @JvmStatic
    fun sanitizeQuery(query: String): String = query.trim().replace(Regex("\\s+"), " ")

    /** An analytics screen path: the non-empty parts joined with "/". */
    @JvmStatic
    fun buildScreenPath(vararg parts: String?): String = join("/", *parts)

    /** The address a relative feed url is joined to: the item's own domain, else the master feed's. */
    @JvmStatic
    fun getDomainUrl(master: MasterFeed?, domain: String?): String = firstNonEmpty(domain, master?.domain) ?: ""

    /** Two list entries stand for the same story when their ids match. */
    @JvmStatic
    fun isSameItem(a: CategoryHolder?, b: CategoryHolder?): Boolean =
        a != null && b != null && !TextUtils.isEmpty(a.uid) && a.uid == b.uid

    /** The seats the parties of a result hold together. */
    @JvmStatic
    fun count(parties: List<com.ixvevel.np.data.model.parsing.PartyModel>): Int = parties.sumOf { it.seats }

    /** The seats a majority needs: more than half of the total; 0 when there are no seats. */
    @JvmStatic
    fun getMajority(total: Int): Int = if (total <= 0) 0 else total / 2 + 1
}
