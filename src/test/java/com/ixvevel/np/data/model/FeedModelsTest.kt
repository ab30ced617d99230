/*
 * Feeds JSON texts through parseJson and checks the parsed feed models: story lists with paging,
 * items and image sets, byline credits, paging counters, deal listings, election results and
 * popular sections. Models that build URLs get testMasterFeed first, as their request context or
 * source. Every expected URL here therefore comes from its thumbnail, photo, detail or poll
 * template. The inputs mix key orders, JSON nulls, unknown keys and malformed numbers to fix how
 * each parser tolerates them.
 */
package com.ixvevel.np.data.model

import com.ixvevel.np.data.model.brands.BrandsResponse
import com.ixvevel.np.data.model.feed.FeedResponse
import com.ixvevel.np.data.model.feed.PopularSections
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.data.model.mapping.credit.BylineInfo
import com.ixvevel.np.data.model.poll.Paging
import com.ixvevel.np.data.model.section.ElectionSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedModelsTest {

    @Test
    fun storyListResponseReadsItemsAndPagingInAnyKeyOrder() {
        // The master feed is attached before parsing, and it supplies the templates behind link,
        // shareUrl and the image URLs.
        val response = FeedResponse().apply { requestContext = testMasterFeed() }
        // Paging arrives before items and an unknown "ibeat" object follows them. The parser
        // therefore has to accept any key order and skip unknown keys.
        parseJson(response, """{'pg':{'tp':'5','pp':'20','cp':'2'},'items':[
            {'imgsize':'3','imageid':'55','hl':'Long &amp; title','shl':'Short','tn':'news','id':'7','dm':'x','wu':null},
            {'id':'8','hl':'Second','tn':null,'isAdsToBeShown':'TRUE'}],'ibeat':{'a':1}}""")
        assertEquals(2, response.currentPage)
        assertEquals(5, response.totalPages)
        val first = response.items[0]
        // With both hl and shl present, the short headline wins.
        assertEquals("Short", first.title.toString())
        // Type name "news" maps to 5, while the second item's null type name maps to 32.
        assertEquals(5, first.type)
        // A JSON null web URL stays null rather than becoming the text "null".
        assertNull(first.webUrl)
        // The detail template gets msid 7 and dm "x". The second item has no dm and gets an empty
        // value in its place.
        assertEquals("http://h/detail/7?dm=x", first.link)
        // shareUrl is the photo template filled with the imageid plus the "&imgsize=3" suffix.
        assertEquals("http://h/photo/55&imgsize=3", first.shareUrl)
        val image = first.image!!
        // The image url is the smallest 120x90 thumbnail. Its three sub-images run from the full
        // photo through 400x300 down to 120x90.
        assertEquals("http://h/thumb/55&imgsize=3/120x90/75", image.url)
        assertEquals(listOf("http://h/photo/55&imgsize=3", "http://h/thumb/55&imgsize=3/400x300/75",
            "http://h/thumb/55&imgsize=3/120x90/75"), image.subImages.map { it.url })
        val second = response.items[1]
        assertEquals("Second", second.title.toString())
        assertEquals(32, second.type)
        // The upper-case string "TRUE" does not turn the ads flag on.
        assertFalse(second.isAdsToBeShown)
        assertEquals("http://h/detail/8?dm=", second.link)
    }

    @Test
    fun storyListThrowsOnEmptyItemsAndKeepsCaptionRules() {
        // An items array with no entries must throw EmptyDataSetException. Reaching the next line
        // fails the test.
        try {
            parseJson(StoryList(), "{'id':'1','items':[]}")
            throw AssertionError("expected EmptyDataSetException")
        } catch (expected: EmptyDataSetException) {
        }
        val list = StoryList().apply { setSource(testMasterFeed()) }
        parseJson(list, """{'id':'9','autoNext':'0','subsectitle1':'india','subsectitle2':null,
            'audetails':{'cd':'Desk'},'items':[
            {'id':'a','cap_align':'on-the-image-at-the-top','iSrc':'Agency','dl':'d1','lu':'l1'},
            {'id':'b','cap_align':'elsewhere','pu':'http://v/1.mp4','du':'x'},
            {'id':'c','cap_align':'on-the-image-at-the-top','imageid':'http://img/c.jpg'}]}""")
        // autoNext "0" parses as false.
        assertFalse(list.autoNext)
        assertEquals("Desk", list.audioDetails)
        // Only the non-null subsection title becomes an ad segment.
        assertEquals(listOf("india"), list.adInfo!!.segments)
        val (a, b, c) = list.items
        // Items a and c carry the same cap_align text yet differ: a gets null and c gets "top".
        // The value "elsewhere" on b gives "bottom".
        assertNull(a.captionAlign)
        // With both dl and lu present, the dateline takes lu.
        assertEquals("l1", a.dateLine)
        // The agency name is prefixed with "Source: ".
        assertEquals("Source: Agency", a.agency)
        // Without an imageid the content falls back to the photo template with the item id. Item
        // c's full image URL is kept as it is.
        assertEquals("http://h/photo/a", a.content)
        assertEquals("bottom", b.captionAlign)
        // A pu video URL marks b as a video.
        assertTrue(b.isVideo)
        assertEquals(5, b.duration)
        assertEquals("top", c.captionAlign)
        assertEquals("http://img/c.jpg", c.content)
        // Index 3 is past the three items, so getItem returns null, and index 2 counts as the last
        // item.
        assertNull(list.getItem(3))
        assertTrue(list.isLast(2))
    }

    @Test
    fun bylineNamePrefersPrimaryAndJoinsCredits() {
        val byline = parseJson(BylineInfo(), """{'agency':'PTI','secondary':{'name':'Bo','label':'Edited'},
            'cd':'Desk','primary':{'label':'Written','name':'Al'}}""")
        // The primary name wins over the secondary name and the cd code.
        assertEquals("Al", byline.name)
        // Each credit becomes "label : name", the credits are joined with " | ", and the agency
        // follows on a new line. This holds even though the keys arrive out of that order.
        assertEquals("Written : Al | Edited : Bo\nPTI", byline.byline)
        val onlyCode = parseJson(BylineInfo(), "{'primary':{'name':''},'cd':'Desk'}")
        // An empty primary name falls back to cd, while the byline stays empty.
        assertEquals("Desk", onlyCode.name)
        assertEquals("", onlyCode.byline)
    }

    @Test
    fun pagingMapsNaNAndNonNumbersToZero() {
        // "NaN" and "x" both map to 0 instead of failing the parse, and a JSON null count is
        // accepted.
        val counts = parseJson(Paging(), "{'tp':'NaN','pp':'x','cp':'4','cnt':null}")
        assertEquals(0, counts.totalPages)
        assertEquals(0, counts.perPage)
        assertEquals(4, counts.currentPage)
        assertEquals(12, parseJson(Paging(), "{'tp':'12'}").totalPages)
    }

    @Test
    fun brandsResponseFillsBrandsAndOffersFromTheirItemsLevels() {
        // Offers come from the top-level items and brands from the nested brands.items. The offer
        // image is a 120x90 thumbnail object, while the brand image is a photo URL string with its
        // size suffix.
        val response = BrandsResponse().apply { requestContext = testMasterFeed() }
        parseJson(response, """{'items':[{'id':'o1','hl':'Offer','imageid':'5','discount':'10%'}],
            'brands':{'logotitle':'Top','items':[{'hl':'Brand','imageid':'6','imgsize':'2'}]},
            'disclaimer':{'hl':'T','story':'S','cap':null},'hl':'Deals'}""")
        assertEquals("Deals", response.headline)
        assertEquals("Top", response.logoTitle)
        assertEquals(listOf("Offer"), response.offers.map { it.headline })
        assertEquals("http://h/thumb/5/120x90/75", response.offers[0].image!!.url)
        assertEquals(listOf("Brand"), response.brands.map { it.headline })
        assertEquals("http://h/photo/6&imgsize=2", response.brands[0].image)
        assertEquals("S", response.disclaimerStory)
        // A JSON null caption stays null.
        assertNull(response.disclaimerCaption)
    }

    @Test
    fun electionSectionSumsSeatsOfItsResults() {
        // The rslt seats add up to 120 + 80 + 43 = 243, and a result without a party still counts.
        val section = parseJson(ElectionSection(), """{'header':'Results','ttl_seats':'243',
            'rslt':[{'party':'A','seats':'120'},{'seats':'80'},{'seats':'43'}],'status':null}""")
        assertEquals(243, section.resultCount)
        assertEquals(3, section.results.size)
        assertEquals("Results", section.header)
    }

    @Test
    fun popularSectionsListOnlyVisibleKnownSections() {
        val popular = parseJson(PopularSections(), """{'popularUrl':'http://h/p','sections':[
            {'id':'1','name':'News','type':'news'},{'id':'2','name':'Odd','type':'unknown'},
            {'id':'3','name':'Hidden','type':'news','hidden':true}]}""")
        // All three sections are parsed, but only the known-type, non-hidden one is visible.
        assertEquals(3, popular.sections.size)
        assertEquals(listOf("News"), popular.visibleSections.map { it.name })
        // A sections value that is not an array leaves the model empty instead of failing.
        assertTrue(parseJson(PopularSections(), "{'sections':'none'}").isEmpty)
    }
}
