/*
 * Draws one progress bar per story item, with thin spacers between them, and turns a bar finishing
 * into next, previous or complete events for storiesListener. bindDetailModel rebuilds the bars
 * from a StoryList. Each bar's callback records its index in current when it starts. When a bar
 * finishes, the callback either steps back, if startPrevious set reversing, or moves forward. The
 * skipping, reversing and finished flags are shared by the public controls and the callbacks, so a
 * second skip or reverse is dropped while one is still pending. No bar runs until startAt or
 * seekTo starts one.
 */
package com.ixvevel.np.shared.ui.webstory.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ixvevel.np.data.model.feed.StoryList

class StoriesProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var storiesListener: StoriesListener? = null
    private var autoPlay = false
    private var finished = false
    private var skipping = false
    private var reversing = false
    private val progressBars = ArrayList<StoryProgressBar>()
    private var current = -1

    interface StoriesListener {
        fun onNext()
        fun onPrevious()
        fun onComplete()
    }

    init {
        orientation = HORIZONTAL
    }

    /**
     * The callback captures index so that onStart can record which bar is running. onFinished
     * handles both a bar ending by itself and one ended early by startNext or startPrevious.
     */
    private fun createCallback(index: Int): StoryProgressBar.ProgressBarCallback =
        object : StoryProgressBar.ProgressBarCallback {
            override fun onFinished() {
                // Going back resets and starts the previous bar; for example, with current 2, bar
                // 1 is reset and current becomes 1. At index 0 there is no earlier bar, so the
                // same bar restarts.
                if (reversing) {
                    storiesListener?.onPrevious()
                    if (current - 1 >= 0) {
                        progressBars[current - 1].reset()
                        current--
                    }
                    progressBars[current].start()
                    reversing = false
                    finished = false
                } else {
                    // With three bars and current 1, the test 2 <= 2 holds, so onNext fires but
                    // only under autoPlay or a manual skip. At current 2 the story completes, and
                    // finished then blocks startNext.
                    if (current + 1 <= progressBars.size - 1) {
                        if (autoPlay || skipping) {
                            storiesListener?.onNext()
                        }
                    } else {
                        finished = true
                        storiesListener?.onComplete()
                    }
                    // Clearing the flag here is what lets the next startNext call through.
                    skipping = false
                }
            }

            override fun onStart() {
                current = index
            }
        }

    private fun createProgressBar(context: Context, params: LayoutParams): StoryProgressBar =
        StoryProgressBar(context).also { it.layoutParams = params }

    private fun createSpacer(context: Context, params: LayoutParams): View =
        View(context).also { it.layoutParams = params }

    fun bindDetailModel(detailModel: StoryList) {
        reset()
        if (detailModel.isEmpty) return
        val pbParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        // Each spacer is a fixed 5 px wide, and the bars share the remaining width equally through
        // weight 1.
        val spacerParams = LayoutParams(5, LayoutParams.WRAP_CONTENT)
        autoPlay = detailModel.autoNext

        detailModel.items.forEachIndexed { i, detailItem ->
            val p = createProgressBar(context, pbParams)
            // Item durations are in seconds; for example, 5 becomes 5000 ms.
            p.setDuration(detailItem.duration * 1000L)
            p.callback = createCallback(i)
            addView(p)
            progressBars.add(p)
            // Spacers go only between bars, so n items get n - 1 spacers.
            if (i + 1 < detailModel.items.size) addView(createSpacer(context, spacerParams))
        }
    }

    fun reset() {
        removeAllViews()
        resetBars()
        progressBars.clear()
        // A new story starts with no bar running and not finished.
        current = -1
        finished = false
    }

    fun resetBars() {
        progressBars.forEach { it.clear() }
    }

    fun pause() {
        if (current < 0) return
        progressBars[current].pause()
    }

    fun resume() {
        if (current < 0) return
        progressBars[current].resume()
    }

    fun startPrevious() {
        // Further taps are ignored until the running bar's onFinished clears reversing or
        // skipping.
        if (skipping || reversing) return
        if (current < 0) return
        reversing = true
        progressBars[current].startPrevious()
    }

    fun startNext() {
        if (skipping || reversing) return
        if (finished) return
        if (current < 0) return
        skipping = true
        progressBars[current].startNext()
    }

    fun startAt(index: Int) {
        // index must lie in 0 until the bar count. current changes only when that bar reports
        // onStart.
        progressBars[index].start()
    }

    fun seekTo(index: Int = 0, animate: Boolean = true) {
        if (progressBars.isEmpty()) return
        // Every earlier bar is marked finished so it shows as full; for example, index 2 finishes
        // bars 0 and 1. When animate is false, the target bar is not started and current keeps its
        // old value.
        if (index > 0) {
            (0 until index).forEach { i -> progressBars[i].finish() }
        }
        if (animate) progressBars[index].start()
    }
}
