/*
 * Covers the live blog and election feed models built from JSON through parseJson. These are a
 * feed page that interleaves ads with entries and pins key events, the entry-type classifier, the
 * live blog header, a compact cricket score and key-named page lists. The entries helper generates
 * uniform entries, so ad positions and pin counts can be traced by index. FeedItem takes the
 * master feed in its constructor and FeedPage through setSourceInfo, and the poll, photo and share
 * URLs come from it.
 */
package com.ixvevel.np.data.model

import com.ixvevel.np.data.model.ads.AdType
import com.ixvevel.np.data.model.feed2.FeedItem
import com.ixvevel.np.data.model.feed2.FeedPage
import com.ixvevel.np.data.model.feed2.ItemType
import com.ixvevel.np.data.model.feed2.LiveBlogSection
import com.ixvevel.np.data.model.feed2.TinyScore
import com.ixvevel.np.data.model.mapping.credit.embed.FacebookEmbed
import com.ixvevel.np.data.model.parsing.NamedPageList
import com.ixvevel.np.data.model.parsing.NbtFlagModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveBlogModelsTest {

    /**
     * Builds count comma-separated entries with msids and titles numbered 1..count, setting
     * keyevent to 1 only for the numbers in keyEvents.
     */
    private fun entries(count: Int, keyEvents: Set<Int> = emptySet()) = (1..count).joinToString(",") {
        "{'msid':'$it','title':'t$it','keyevent':'${if (it in keyEvents) 1 else 0}'}"
    }

    @Test
    fun feedPagePutsAnAdBeforeEveryIntervalAndPinsFiveKeyEvents() {
        val page = FeedPage().apply { setSourceInfo(testMasterFeed(), "lb") }
        // Ten entries with an ad interval of 4, where entries 1 to 6 are key events.
        parseJson(page, """{'lbcontent':[${entries(10, setOf(1, 2, 3, 4, 5, 6))}],
            'app_ads':{'adInterval':4,'adcode':'/1/lb','primaryAdType':'dfp','secondaryAdType':null},
            'lbcontainer':{'lbcount':'42'},'seolocation':'city/live-story','id':'99'}""")
        // Ads sit at 0, 5 and 10: ad, entries 1-4, ad, entries 5-8, ad, entries 9-10. That makes 3
        // ads plus 10 entries, 13 items in all.
        assertEquals(listOf(0, 5, 10), page.items.indices.filter { page.items[it].itemType == ItemType.AD })
        assertEquals(13, page.items.size)
        // Six entries are key events but only five are pinned, in reverse order from t5 down to
        // t1, so t6 is left out.
        assertEquals(listOf("t5", "t4", "t3", "t2", "t1"), page.pinnedItems.map { it.title.toString() })
        assertEquals(42, page.count)
        // The primary ad code and type land at index 1, and "dfp" maps to AdType.DFP.
        assertEquals("/1/lb", page.adConfig.adCodes[1])
        assertEquals(AdType.DFP, page.adConfig.adTypes[1])
        // The share key inserts "liveblog" after the first seolocation segment and appends the id.
        assertEquals("city/liveblog/live-story/99", page.shareKey)

        val defaults = parseJson(FeedPage(), "{'lbcontent':[${entries(6)}]}")
        // Without app_ads the ad positions 0 and 6 fit an interval of 5: ad, entries 1-5, ad,
        // entry 6. Without lbcontainer the count stays 0.
        assertEquals(listOf(0, 6), defaults.items.indices.filter { defaults.items[it].itemType == ItemType.AD })
        assertEquals(0, defaults.count)
    }

    @Test
    fun feedItemTellsEntryKindsApart() {
        val master = testMasterFeed()
        fun item(json: String) = parseJson(FeedItem(master), json)
        // Only the lower-case "true" for yt selects YOUTUBE. "TRUE" leaves a plain VIDEO whose
        // detailmsg goes to detail while youtubeDetail stays null.
        assertEquals(ItemType.YOUTUBE, item("{'type':'v','yt':'true','detailmsg':'abc'}").itemType)
        val video = item("{'type':'v','yt':'TRUE','detailmsg':'abc'}")
        assertEquals(ItemType.VIDEO, video.itemType)
        assertEquals("abc", video.detail)
        assertNull(video.youtubeDetail)
        val poll = item("{'type':'p','msid':'12'}")
        assertEquals(ItemType.POLLS, poll.itemType)
        // The poll embed url is the master feed's poll template filled with msid 12.
        assertEquals("http://h/poll/12", poll.embed!!.url)
        // The doubled backslash survives Kotlin as \', which parseJson turns into an escaped JSON
        // quote. data-type twitter picks the kind and data-id gives the tweet id.
        val tweet = item("{'type':'em','embedXML':'<div data-type=\\'twitter\\' data-id=\\'555\\'></div>'}")
        assertEquals(ItemType.TWITTER, tweet.itemType)
        assertEquals("555", tweet.twitterId)
        val facebook = item("{'type':'em','embedXML':'<div data-title=\\'Facebook\\'><iframe width=\\'500\\' height=\\'300\\'></iframe></div>'}")
        assertEquals(ItemType.FACEBOOK, facebook.itemType)
        // The Facebook iframe's height of 300 comes back as 350, and its width is rewritten to
        // 100%.
        assertEquals(350, (facebook.embed as FacebookEmbed).height)
        assertTrue(facebook.embed!!.html.contains("width=\"100%\""))
        // A cm entry is a QUOTE only with subtype "quotes"; otherwise it is CRICKET_BALL_BY_BALL.
        assertEquals(ItemType.QUOTE, item("{'subtype':'quotes','@type':'cm'}").itemType)
        assertEquals(ItemType.CRICKET_BALL_BY_BALL, item("{'@type':'cm'}").itemType)
        // Embed markup that matches neither the twitter nor the Facebook form falls back to TEXT.
        assertEquals(ItemType.TEXT, item("{'type':'em','embedXML':'<p>plain</p>'}").itemType)
        val text = item("{'title':' <b>Hi</b> ','unix_date':'1700000000000','msid':'3'}")
        // HTML tags and the surrounding spaces are stripped from the title.
        assertEquals("Hi", text.title.toString())
        // The share link is the photo template filled with the msid.
        assertEquals("http://h/photo/3", text.shareLink)
        // unix_date is read in milliseconds, and 1700000000000 falls in 2023. Only the year suffix
        // is checked, so the local time zone does not matter.
        assertTrue(text.timestamp!!.endsWith("2023"))
    }

    @Test
    fun liveBlogSectionTakesHeaderFromFirstEntryAndFlagFromContainer() {
        val section = parseJson(LiveBlogSection(), """{'lbcontent':[
            {'title':'First','updateDate':'2024-05-01T10:00:00','shortDateTime':'5 min'},{'title':'Second'}],
            'lbcontainer':{'containerId':'c1','wu':'http://h/lb'}}""")
        // The header title and dateline come from the first lbcontent entry only.
        assertEquals("First", section.title.toString())
        // The date part of updateDate before the T is joined with shortDateTime by " | ".
        assertEquals("2024-05-01 | 5 min", section.dateline)
        assertEquals("c1", section.containerId)
        // The flag is on when lbcontainer is present and off in the bare case below.
        assertTrue(section.active)
        val bare = parseJson(LiveBlogSection(), "{'lbcontent':[{'shortDateTime':'5 min'}]}")
        // A missing date leaves an empty part before the separator, while a missing shortDateTime
        // drops the separator entirely.
        assertEquals(" | 5 min", bare.dateline)
        assertFalse(bare.active)
        assertEquals("2024-05-01", parseJson(LiveBlogSection(), "{'lbcontent':[{'updateDate':'2024-05-01'}]}").dateline)
    }

    @Test
    fun tinyScoreReadsStringsOrJoinedArrays() {
        val score = parseJson(TinyScore(), """{'teama':'IND','teamascore':['120/3',' & 45/1'],
            'teambscore':'99/9','teamaovers':[],'teamblogo':null}""")
        assertEquals("IND", score.teamA)
        // Array parts are concatenated as they are, so the second part's own leading space gives
        // "120/3 & 45/1". An empty array gives "".
        assertEquals("120/3 & 45/1", score.teamAScore)
        assertEquals("99/9", score.teamBScore)
        assertEquals("", score.teamAOvers)
        // A JSON null logo stays null.
        assertNull(score.teamBLogo)
    }

    @Test
    fun electionListsNameEachObjectByItsKey() {
        val pages = parseJson(NamedPageList(), "{'up':{'a':1},'skip':'x','bihar':{},'none':null}")
        // Each object-valued key becomes an entry named by that key, in input order, and the empty
        // object still counts. String and null values are skipped.
        assertEquals(listOf("up", "bihar"), pages.entries.map { it.stateKey })
        assertEquals("up", pages.firstEntry!!.stateKey)
        // Only "1" sets the NBT flag; "true" does not.
        assertTrue(parseJson(NbtFlagModel(), "{'NBT':'1'}").nbt)
        assertFalse(parseJson(NbtFlagModel(), "{'NBT':'true'}").nbt)
    }
}
