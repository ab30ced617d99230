package com.ixvevel.np.testing

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.news.NewsServer
import java.io.File
import java.nio.file.Files

/** Starts the news server stand-in on a free port, over a copy of stubs/data that a test may change. */
fun startNewsServer(): NewsServer {
    val dir = Files.createTempDirectory("news").toFile()
    File("stubs/data").copyRecursively(dir)
    return NewsServer(0, dir)
}

/** Runs the main looper until the condition holds, while requests run on their own threads. */
fun waitUntil(timeoutMs: Long = 30000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(5)
    }
}

/** Starts the stand-in and points the app's root feed at it, as a fresh install would find it. */
fun startAppServer(context: android.content.Context): NewsServer = startNewsServer().also {
    com.ixvevel.np.shared.rootfeed.RootFeedManager.saveRootFeedUrl(context, it.baseUrl() + "/feeds/rootfeed.json?v=1")
}
