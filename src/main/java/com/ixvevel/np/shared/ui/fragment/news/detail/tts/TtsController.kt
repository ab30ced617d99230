package com.ixvevel.np.shared.ui.fragment.news.detail.tts

import android.app.Activity
import android.content.Context
import com.ixvevel.np.data.model.feed.StoryItem
import com.ixvevel.np.data.model.feed.StoryItem2
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.shared.managers.PubLanguage

/**
 * The read-aloud player of one article page: it reads the page's text through the TtsManager, and
 * keeps the stories of the page's section to read on with.
 */
class TtsController(context: Context, private val listener: TtsManager.TtsListener) {
    val player: TtsManager = TtsManager.getInstance(context)
    var isPlaybackActive = false
        private set
    private var stories: List<Any> = emptyList()
    private var adsEnabled = false

    /** Starts reading the text once the engine is ready. */
    fun play(context: Context, text: CharSequence) {
        player.requestStart(true) { player.speak(context, text, listener) }
    }

    fun stopPlayback() {
        isPlaybackActive = false
        player.stop(null)
    }

    fun setPlaybackActive(active: Boolean) {
        isPlaybackActive = active
    }

    /** The page goes away: reading stops. */
    fun release(activity: Activity?) {
        if (isPlaybackActive || player.isPlaying) stopPlayback()
    }

    fun bindStoryData(items: List<StoryItem>?, info: StoryList?, sectionType: Int) {
        stories = items ?: emptyList()
    }

    /** The section's stories to read on with, leaving out the article itself. */
    fun bindFeedData(replace: Boolean, items: List<StoryItem2>?, detailId: String?) {
        val next = items.orEmpty().filter { it.uid != detailId }
        stories = if (replace) next else stories + next
    }

    fun getStories(): List<Any> = stories

    /** Whether the player may show ads with what it reads. */
    fun loadAds(activity: Activity?, adConfigKey: String?, pubLang: PubLanguage?, adSectionName: String?, adContentUrl: String?, enabled: Boolean) {
        adsEnabled = enabled && !adConfigKey.isNullOrEmpty()
    }
}
