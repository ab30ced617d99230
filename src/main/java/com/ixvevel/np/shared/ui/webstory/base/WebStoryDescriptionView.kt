/*
 * Shows the caption view for one story item and slides it in from the top or bottom edge. bind
 * first clears the previous content and animation. It then sets the gravity from captionAlign,
 * builds the view through StoryDetailView.factory, adds it, and plays the entrance at most once.
 * pauseAnimation and resumeAnimation let the caller freeze and continue that slide. bind casts
 * layoutParams to FrameLayout.LayoutParams, so the view must already carry params of that type.
 */
package com.ixvevel.np.shared.ui.webstory.base

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.widget.FrameLayout
import com.ixvevel.np.data.model.feed.StoryItem
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.webstory.detail.views.StoryDetailView
import com.ixvevel.np.shared.webstory.animation.PausableTranslateAnimation

class WebStoryDescriptionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var animation: PausableTranslateAnimation? = null
    private var started = false

    private fun clearContent() {
        removeAllViews()
        // The listener is detached before cancel so that cancelling the old slide reports nothing
        // to any listener.
        animation?.setAnimationListener(null)
        animation?.cancel()
        animation = null
        started = false
    }

    private fun playEntranceAnimation(view: StoryDetailView) {
        // started keeps one bind from starting the entrance twice. With no animation it stays
        // false.
        if (!started) {
            animation?.let { anim ->
                view.startAnimation(anim)
                started = true
            }
        }
    }

    fun bind(detailModel: StoryList, item: StoryItem, pubLang: PubLanguage) {
        clearContent()
        val detailView = StoryDetailView.factory.create(context, detailModel, item, pubLang)
        val layoutParams = layoutParams as LayoutParams

        // Bottom is the default; it also applies to unknown alignments, which get no animation.
        layoutParams.gravity = Gravity.BOTTOM
        animation = when (item.captionAlign) {
            "top" -> {
                layoutParams.gravity = Gravity.TOP
                // Starting one full view height above its place, the caption slides down to rest.
                // The "bottom" case starts one height below and slides up.
                newSlideAnimation(-1f, 0f)
            }
            "bottom" -> newSlideAnimation(1f, 0f)
            else -> null
        }

        addView(detailView)
        playEntranceAnimation(detailView)
    }

    fun pauseAnimation() { animation?.pause() }
    fun resumeAnimation() { animation?.resume() }

    companion object {
        private fun newSlideAnimation(from: Float, to: Float): PausableTranslateAnimation {
            val translateAnim = PausableTranslateAnimation(
                /*fromXType=*/Animation.RELATIVE_TO_SELF,
                /*fromXValue=*/0f,
                /*toXType=*/Animation.RELATIVE_TO_SELF,
                /*toXValue=*/0f,
                /*fromYType=*/Animation.RELATIVE_TO_SELF,
                /*fromYValue=*/from,
                /*toYType=*/Animation.RELATIVE_TO_SELF,
                /*toYValue=*/to
            )
            // The slide speeds up over 1.5 s.
            translateAnim.interpolator = AccelerateInterpolator()
            translateAnim.duration = 1500L
            return translateAnim
        }
    }
}
