/*
 * Exercises the network layer against a server started per test: JSON requests on the shared
 * request queue, RootFeedManager loading, storing and refreshing the root feed, and UrlShortener.
 * loadedManager points RootFeedManager at the server's root feed and waits for its first answer.
 * Tests that need the master feed, the sections or a loaded feed call it first. Results records
 * every callback a listener gets, so the counts of feeds and errors show how often each path ran.
 */
package com.ixvevel.np.shared.rootfeed

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.ParseError
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.ServerError
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.network.RequestManagers
import com.ixvevel.np.data.model.JsonParsable
import com.ixvevel.np.data.model.feed.FeedResponse as StoryFeed
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.shared.request.ModelRequest
import com.ixvevel.np.shared.shortener.UrlShortener
import com.ixvevel.np.shared.utils.ShareMessage
import com.ixvevel.np.testing.startNewsServer
import com.ixvevel.np.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = startNewsServer()

    @After
    fun stop() = server.stop()

    /**
     * Keeps each success and error in arrival order; tests assert on sizes to prove a path ran
     * exactly once or not at all.
     */
    private class Results : RootFeedListener {
        val feeds = ArrayList<FeedResponse>()
        val errors = ArrayList<VolleyError>()
        override fun onSuccess(result: FeedResponse) { feeds.add(result) }
        override fun onError(error: VolleyError) { errors.add(error) }
    }

    /**
     * Builds a request from a factory given the success and error listeners, queues it on the test
     * queue and polls until one of them fires. The answer is either the parsed model or the
     * VolleyError. A success whose result is null leaves outcome null, so the wait goes on.
     */
    private fun <T : JsonParsable> load(request: (Response.Listener<T>, Response.ErrorListener) -> JsonRequest<T>): Any? {
        var outcome: Any? = null
        val queue = RequestManagers.getInstance(context).getRequestQueue("test")
        queue.add(request({ _, result -> outcome = result }, { error -> outcome = error }))
        waitUntil { outcome != null }
        return outcome
    }

    private fun loadedManager(): Pair<RootFeedManager, Results> {
        // The URL is saved before the manager is created, so the new manager reads it.
        RootFeedManager.saveRootFeedUrl(context, server.baseUrl() + "/feeds/rootfeed.json?v=1")
        val manager = RootFeedManager(context)
        val results = Results()
        manager.addListener(results, false)
        // Returns after the first callback of either kind.
        waitUntil { results.feeds.isNotEmpty() || results.errors.isNotEmpty() }
        return manager to results
    }

    @Test
    fun jsonRequestsParseSucceedOrReportStatusAndParseErrors() {
        val root = loadedManager().first.rootFeed
        // The section request is given the master feed and the first section; the first story's
        // link must come out under the server's base URL.
        val list = load { ok, err -> ModelRequest(root.masterFeed, root.sections[0], root.sections[0].url, ok, err) } as StoryFeed
        assertEquals(listOf("1001", "1002", "3001", "3002"), list.items.map { it.uid })
        assertEquals(server.baseUrl() + "/feeds/detail/1001.json", list.items[0].link)
        // A missing file reaches the error listener as a ServerError carrying the HTTP status.
        val missing = load { ok, err -> JsonRequest(StoryFeed::class.java, server.baseUrl() + "/feeds/missing.json", ok, err) }
        assertEquals(404, (missing as ServerError).statusCode)
        // The root feed document does not parse as a StoryList, so the error listener gets a
        // ParseError.
        val notAList = load { ok, err -> JsonRequest(StoryList::class.java, server.baseUrl() + "/feeds/rootfeed.json", ok, err) }
        assertTrue(notAList is ParseError)
    }

    @Test
    fun rootFeedLoadsFromNetworkThenFromDiskInANewManager() {
        val (manager, results) = loadedManager()
        assertEquals("Top News", results.feeds.single().sections[0].name)
        val late = Results()
        // A listener added after the feed has loaded gets it during addListener itself, since the
        // count is checked with no wait.
        manager.addListener(late, false)
        assertEquals(1, late.feeds.size)
        // With the server down, a fresh manager can only answer from what the first load stored,
        // and its section names must match.
        server.stop()
        val fromDisk = Results()
        RootFeedManager(context).addListener(fromDisk, false)
        waitUntil { fromDisk.feeds.isNotEmpty() || fromDisk.errors.isNotEmpty() }
        assertEquals(results.feeds.single().sections.map { it.name }, fromDisk.feeds.single().sections.map { it.name })
    }

    @Test
    fun rootFeedReloadsWhenTheServerFeedIsNewer() {
        val (manager, _) = loadedManager()
        val before = manager.rootFeed.sections.size
        val feedFile = File(server.dataDir(), "rootfeed.json")
        // Adds a section at the front of the array, so the reload shows up as one extra section
        // and a new first name.
        feedFile.writeText(feedFile.readText().replace("\"sections\": [", "\"sections\": [{\"id\": \"new\", \"name\": \"Latest\", \"type\": \"news\"},"))
        // A modification time two minutes ahead makes the file newer than the copy already loaded.
        feedFile.setLastModified(System.currentTimeMillis() + 120_000)
        manager.toggleRefresh(true)
        // Advancing the clock 60 ms lets the refresh started by toggleRefresh make its first
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        waitUntil { manager.rootFeed.sections.size == before + 1 }
        assertEquals("Latest", manager.rootFeed.sections[0].name)
        // The timer checks again after its interval and takes the next change too.
        feedFile.writeText(feedFile.readText().replace("\"sections\": [", "\"sections\": [{\"id\": \"newer\", \"name\": \"Sport\", \"type\": \"news\"},"))
        feedFile.setLastModified(System.currentTimeMillis() + 240_000)
        // Two minutes and 100 ms of clock time reach a later check, and the time set four minutes
        // ahead is again newer than the last load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusMillis(100))
        waitUntil { manager.rootFeed.sections.size == before + 2 }
    }

    @Test
    fun unreachableServerReachesWaitingListenersAsError() {
        // Stopping the server before the load leaves only the error path.
        server.stop()
        val (_, results) = loadedManager()
        assertTrue(results.feeds.isEmpty())
        // Exactly one error: the waiting listener is told once and gets no feed.
        assertEquals(1, results.errors.size)
    }

    @Test
    fun shortenerUsesTheMessageOrTheStandInOrGivesNull() {
        val shortener = UrlShortener.getInstance(context)
        val answers = ArrayList<String?>()
        val callback = object : UrlShortener.Callback {
            override fun onResult(result: String?) { answers.add(result) }
        }
        // A builder that already carries a short URL is answered with it at once.
        shortener.shortenContent(ShareMessage.ShareBuilder().setUrl("http://a/1").setShortUrl("http://s/x"), callback)
        // Without one, and before any root feed is loaded, the answer is null; both answers are
        // checked with no wait, so they come synchronously.
        shortener.shortenContent(ShareMessage.ShareBuilder().setUrl("http://a/1"), callback)
        assertEquals(listOf("http://s/x", null), answers)
        loadedManager()
        // Once the root feed is loaded, the shortener asks the server, and the query and fragment
        // must survive the round trip.
        shortener.shortenContent(ShareMessage.ShareBuilder().setUrl("http://a/2?x=1&y=2#top"), callback)
        waitUntil { answers.size == 3 }
        assertEquals(server.baseUrl() + "/s/1", answers[2])
        val expand = URL(answers[2]).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header of the short link can be read.
        expand.instanceFollowRedirects = false
        assertEquals("http://a/2?x=1&y=2#top", expand.getHeaderField("Location"))
    }
}
