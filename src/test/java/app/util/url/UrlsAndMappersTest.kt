/*
 * Pins down the URL helpers and the type lookup tables: name-to-id mappers, image request
 * builders, and SEO path builders. The image builders fill the width, height and resize-mode
 * placeholders of the templates from testMasterFeed. The SEO builders pick a path template by item
 * type. Each case feeds a literal input and compares an exact output string or number, so a
 * changed separator, template or id breaks it.
 */
package app.util.url

import com.ixvevel.np.data.model.brief.Brief
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.data.model.mapping.ItemTypeMapper
import com.ixvevel.np.data.model.mapping.SectionTypeMapper
import com.ixvevel.np.data.model.parseJson
import com.ixvevel.np.data.model.testMasterFeed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlsAndMappersTest {

    @Test
    fun typeMappersMatchExactNamesOnly() {
        assertEquals(6, ItemTypeMapper.typeIdOf("photostory"))
        assertEquals(7, ItemTypeMapper.typeIdOf("movie reviews"))
        assertEquals(32, ItemTypeMapper.typeIdOf("webstory"))
        assertEquals(0, ItemTypeMapper.typeIdOf("photofeature"))
        assertEquals(0, ItemTypeMapper.typeIdOf(null))
        // Two different video type names must not collapse onto the same id.
        assertNotEquals(ItemTypeMapper.typeIdOf("scroll_video"), ItemTypeMapper.typeIdOf("videopreview"))
        assertEquals(130, SectionTypeMapper.sectionIdOf("webstory"))
        assertEquals(129, SectionTypeMapper.sectionIdOf("search"))
        // Section lookup is case sensitive: "Search" gives 0 while "search" gives 129, and the
        // empty name also gives 0.
        assertEquals(0, SectionTypeMapper.sectionIdOf("Search"))
        assertEquals(0, SectionTypeMapper.sectionIdOf(""))
    }

    @Test
    fun imageRequestsFillTemplatesAndBuildImageSets() {
        val master = testMasterFeed()
        // The height is the width times the ratio, 400 × 0.75 = 300, and the resize-mode
        // placeholder is filled with 75.
        val single = ImageRequests.buildImageRequest("http://i/<width>/<height>/<resizemode>", 400, 0.75f)
        assertEquals("http://i/400/300/75", single.url)
        assertEquals(300, single.height)
        assertEquals("http://h/photo/9", ImageRequests.buildPhotoPath(master, "9"))
        // An id that is already a full URL comes back unchanged, and with no master feed the bare
        // id is returned.
        assertEquals("http://x/9.jpg", ImageRequests.buildPhotoPath(master, "http://x/9.jpg"))
        assertEquals("9", ImageRequests.buildPhotoPath(null, "9"))
        assertEquals("http://h/thumb/9/400x300/75", ImageRequests.buildPhotoUrl(master, "9"))
        val set = ImageRequests.buildPhotoRequest(master, "9", 0.5f)
        // With ratio 0.5 the set lists three sizes from largest to smallest, and the last two
        // heights are half their widths: 400×200 and 120×60. The set's own url is the smallest
        // thumbnail.
        assertEquals(listOf(1080 to 1920, 400 to 200, 120 to 60), set.subImages.map { it.width to it.height })
        assertEquals("http://h/thumb/9/120x60/75", set.url)
        // Without a master feed there are no sub-images at all, not an empty list.
        assertNull(ImageRequests.photoRequestFor(null, "9").subImages)
        assertEquals("9&imgsize=2", ImageRequests.appendImageSize("9", "2"))
        // An empty id yields null rather than a bare size suffix.
        assertNull(ImageRequests.appendImageSize("", "2"))
        // A "w:h" ratio gives h divided by w, so 9/16 = 0.5625. Text that does not parse falls
        // back to exactly 0.34.
        assertEquals(0.5625f, ImageRequests.inverseAspectRatio("16:9"), 0.0001f)
        assertEquals(0.34f, ImageRequests.inverseAspectRatio("wide"), 0f)
    }

    @Test
    fun seoPathsPickTheTemplateByTypeAndFailToEmpty() {
        // Type 22 inserts "gif" after the first segment of seolocation and appends the id, so
        // "sec/title" with id 9 becomes "sec/gif/title/9".
        assertEquals("sec/gif/title/9", SeoUrlUtils.seoPathForType(22, "sec/title", "9", null))
        // With no seolocation the path is rebuilt from the web URL: its first two segments around
        // "photoshow" for type 8, then the number before ".cms". The "slug" segment is dropped.
        assertEquals("a/photoshow/b/3", SeoUrlUtils.seoPathForType(8, null, null, "http://h/a/b/slug/3.cms"))
        // A URL with too few path segments yields an empty string rather than a partial path, and
        // so does a null item.
        assertEquals("", SeoUrlUtils.urlWithTemplate("http://h/1.cms", "videoshow"))
        assertEquals("", SeoUrlUtils.urlForItem(null))
        // Only the first two segments are kept. A URL with a single segment before the file name
        // parses to null.
        assertEquals(listOf("a", "b"), SeoUrlUtils.parseSeoPath("http://h/a/b/c/x/y/1.cms")!!.segments)
        assertNull(SeoUrlUtils.parseSeoPath("http://h/a/1.cms"))
        // Both the story list and its item build "webstory" paths from their own seolocation and
        // id.
        val story = StoryList().apply { parseJson(this, "{'id':'5','seolocation':'s/t','items':[{'id':'i1','seolocation':'p/q'}]}") }
        assertEquals("s/webstory/t/5", SeoUrlUtils.urlForAny(story))
        assertEquals("p/webstory/q/i1", SeoUrlUtils.urlForItem(story.items[0]))
        // This brief has no seolocation, so its "movie reviews" type selects "movieshow" and the
        // path comes from its web URL.
        val brief = Brief().apply { parseJson(this, "{'tn':'movie reviews','wu':'http://h/m/n/slug/8.cms'}") }
        assertEquals("m/movieshow/n/8", SeoUrlUtils.urlForAny(brief))
        // An object of an unsupported class gives an empty string.
        assertEquals("", SeoUrlUtils.urlForAny(Any()))
    }
}
