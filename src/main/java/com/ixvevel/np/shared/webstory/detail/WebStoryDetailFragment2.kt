package com.ixvevel.np.shared.webstory.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.core.network.RequestManagers
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.webstory.base.StoriesProgressView
import com.ixvevel.np.shared.ui.webstory.base.WebStoryDescriptionView
import com.ixvevel.np.shared.ui.webstory.base.WebStoryImageView
import com.ixvevel.np.shared.ui.webstory.base.WebStoryVideoView
import com.ixvevel.np.shared.utils.ConfigProvider

/**
 * One story of the player. It loads the story's slides from "detail_url" and plays them while it
 * is the page shown: a slide's bar starts once its image or video is ready, and the next slide
 * follows when the bar fills. Taps on the right and left go to the next and previous slide (before
 * the first slide, to the previous story); the pause button holds the slide, the sound button
 * mutes videos. After the last slide the player turns to the next story.
 */
class WebStoryDetailFragment2 : Fragment(), StoriesProgressView.StoriesListener, PageSelectListener {
    private var storyList: StoryList? = null
    private var holder: Holder? = null
    private var slide = -1
    private var paused = false
    private var action = "Auto"

    private val host: WebStoryDetailFragment?
        get() = parentFragment as? WebStoryDetailFragment
    private val pagePosition: Int
        get() = requireArguments().getInt("pagePosition")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.webstory_detail_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val h = Holder(view)
        holder = h
        h.progress.storiesListener = this
        h.tapPrevious.setOnClickListener { h.progress.startPrevious() }
        h.tapNext.setOnClickListener {
            action = "Tap"
            h.progress.startNext()
        }
        h.pause.setOnClickListener { setPaused(!paused) }
        h.mute.setOnClickListener {
            muted = !muted
            h.video.setMuted(muted)
            showMuted()
        }
        showMuted()
        val request = StoryListRequest(requireArguments().getString("detail_url"), this)
        request.setTag(this)
        RequestManagers.getInstance(requireContext()).getRequestQueue(toString()).add(request)
    }

    private fun onLoaded(list: StoryList) {
        val h = holder ?: return
        storyList = list
        h.progress.bindDetailModel(list)
        WebStoryImageView.preloadImages(context, list)
        if (isResumed) play()
    }

    private fun onLoadFailed() {
        holder?.let { ViewRecycler.show(it.error) }
    }

    override fun onResume() {
        super.onResume()
        if (storyList != null) play()
    }

    override fun onPause() {
        if (slide >= 0) holdSlide(true)
        super.onPause()
    }

    /** Starts the story the first time its page shows, and goes on where it stood after that. */
    private fun play() {
        val list = storyList ?: return
        if (slide < 0) {
            host?.onDetailLoaded(list)
            showSlide(0)
        } else if (!paused) {
            holdSlide(false)
        }
    }

    private fun showSlide(index: Int) {
        val list = storyList ?: return
        val item = list.getItem(index) ?: return
        val h = holder ?: return
        slide = index
        if (item.isVideo) {
            h.image.unbind()
            ViewRecycler.hide(h.image)
            ViewRecycler.show(h.video)
            h.video.storyPageLoader = this
            h.video.loadItem(item, muted)
        } else {
            h.video.unbind()
            ViewRecycler.hide(h.video)
            ViewRecycler.show(h.image)
            h.image.storyPageLoader = this
            h.image.showItem(item)
        }
        ViewRecycler.setVisible(h.mute, item.isVideo)
        h.description.bind(list, item, PubLanguage.from(requireContext()))
    }

    /**
     * The slide is ready: its bar starts, once the progress view is done with the call that may
     * have led here (a cached image is ready at once).
     */
    override fun onItemSelected(position: Int) {
        val h = holder ?: return
        h.progress.post {
            if (position == slide && isResumed && holder == h) {
                h.progress.seekTo(position)
                if (paused) holdSlide(true)
            }
        }
    }

    override fun onNext() {
        action = "Auto"
        showSlide(slide + 1)
    }

    override fun onPrevious() {
        if (slide > 0) showSlide(slide - 1) else host?.onTapPrevious(pagePosition)
    }

    override fun onComplete() {
        val h = host ?: return
        if (!h.hasStoryAfter(pagePosition)) return
        h.setAction(action)
        h.viewHolder?.viewPager?.setCurrentItem(pagePosition + 1, true)
    }

    private fun setPaused(pause: Boolean) {
        paused = pause
        holdSlide(pause)
        holder?.pause?.setText(if (pause) R.string.webstory_play else R.string.webstory_pause)
    }

    private fun holdSlide(hold: Boolean) {
        val h = holder ?: return
        if (hold) {
            h.progress.pause()
            h.image.pauseAnimation()
            h.video.pausePlayback()
            h.description.pauseAnimation()
        } else {
            h.progress.resume()
            h.image.resumeAnimation()
            h.video.resumePlayback()
            h.description.resumeAnimation()
        }
    }

    private fun showMuted() {
        holder?.mute?.setText(if (muted) R.string.webstory_unmute else R.string.webstory_mute)
    }

    override fun onDestroyView() {
        RequestManagers.getInstance(requireContext()).getRequestQueue(toString()).cancelAll(this)
        holder?.let {
            it.progress.reset()
            it.image.unbind()
            it.image.recycle()
            it.video.unbind()
            it.video.recycle()
        }
        holder = null
        super.onDestroyView()
    }

    private class Holder(view: View) {
        val image: WebStoryImageView = view.findViewById(R.id.storyImage)
        val video: WebStoryVideoView = view.findViewById(R.id.storyVideo)
        val description: WebStoryDescriptionView = view.findViewById(R.id.storyDescription)
        val progress: StoriesProgressView = view.findViewById(R.id.storiesProgress)
        val tapPrevious: View = view.findViewById(R.id.tapPrevious)
        val tapNext: View = view.findViewById(R.id.tapNext)
        val pause: TextView = view.findViewById(R.id.pauseButton)
        val mute: TextView = view.findViewById(R.id.muteButton)
        val error: View = view.findViewById(R.id.storyError)
    }

    /** The slides of a story, their images built from the master feed's photo template. */
    private class StoryListRequest(url: String?, private val page: WebStoryDetailFragment2) : JsonRequest<StoryList>(
        StoryList::class.java, url,
        Response.Listener<StoryList> { _, list -> page.onLoaded(list) },
        Response.ErrorListener { page.onLoadFailed() }
    ) {
        override fun createModel(): StoryList =
            super.createModel().also { it.setSource(ConfigProvider.requestContext(page.activity)) }
    }

    companion object {
        /** Videos play muted until the user turns the sound on; the choice holds for later stories. */
        private var muted = true
    }
}
