/*
 * Shows an image story item loaded with Glide. Once the image is ready, it runs an optional zoom
 * and tells storyPageLoader that the page at index is ready. showItem resets the animation, picks
 * a new one from item.animation, stores the index and starts the load with this view as the
 * listener. onResourceReady then calls startAnimationOnce, which the started flag limits to once
 * per item. unbind and recycle cancel the animation, and the static preloadImages warms Glide's
 * cache for image items ahead of display.
 */
package com.ixvevel.np.shared.ui.webstory.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.feed.StoryItem
import com.ixvevel.np.data.model.feed.StoryList
import com.ixvevel.np.shared.webstory.animation.PausableScaleAnimation
import com.ixvevel.np.shared.webstory.detail.PageSelectListener

class WebStoryImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), RequestListener<Drawable> {
    private var animation: PausableScaleAnimation? = null
    private var started = false
    var storyPageLoader: PageSelectListener? = null
    var index = 0
        private set

    companion object {
        /**
         * "zoom-in" grows the image from 1.0 to 1.3 and "zoom-out" shrinks it back. Any other
         * value gives null, so the image stays still but its page is still reported.
         */
        private fun createAnimation(type: String?): PausableScaleAnimation? = when (type) {
            "zoom-in" -> buildScaleAnimation(1.0f, 1.3f)
            "zoom-out" -> buildScaleAnimation(1.3f, 1.0f)
            else -> null
        }

        private fun buildScaleAnimation(from: Float, to: Float): PausableScaleAnimation {
            return PausableScaleAnimation(
                /*fromScaleX=*/from,
                /*toScaleX=*/to,
                /*fromScaleY=*/from,
                /*toScaleY=*/to,
                /*pivotXType=*/Animation.RELATIVE_TO_SELF,
                /*pivotXValue=*/0.5f,
                /*pivotYType=*/Animation.RELATIVE_TO_SELF,
                /*pivotYValue=*/0.5f
            ).apply {
                interpolator = LinearInterpolator()
                // The zoom runs linearly for 5 s around the image centre, and fillAfter keeps the
                // final scale.
                duration = 5000L
                fillAfter = true
            }
        }

        fun loadImage(imageView: ImageView, url: String?, glideListener: RequestListener<Drawable>?) {
            // A pending or failed load shows black instead of the previous item's image.
            val options = RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(ColorDrawable(Color.BLACK))
                .error(ColorDrawable(Color.BLACK))
                .priority(Priority.HIGH)
            Glide.with(imageView.context)
                .load(url)
                .apply(options)
                .listener(glideListener)
                .into(imageView)
        }

        /**
         * Only items with type 1 and non-empty content are fetched. context must be non-null
         * whenever such an item exists, or the !! throws. The fetch uses the same centerCrop and
         * ALL disk strategy as loadImage.
         */
        fun preloadImages(context: Context?, detailModel: StoryList) {
            val options = RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
            for (item in detailModel.items) {
                if (item.type == 1 &&
                    !TextUtils.isEmpty(item.content)) {
                    Glide.with(context!!).load(item.content).apply(options).preload()
                }
            }
        }
    }

    init {
        scaleType = ScaleType.FIT_XY
    }

    private fun resetAnimation() {
        animation?.setAnimationListener(null)
        animation?.cancel()
        animation = null
        started = false
    }

    private fun startAnimationOnce() {
        // The flag is set before anything else, so further onResourceReady calls for the same item
        // do nothing.
        if (started) return
        started = true
        animation?.let { startAnimation(it) }
        storyPageLoader?.onItemSelected(index)
    }

    @SuppressLint("CheckResult")
    fun showItem(item: StoryItem) {
        // The reset sets started back to false, which lets the new item start its zoom and report
        // its page.
        resetAnimation()
        animation = createAnimation(item.animation)
        index = item.index
        loadImage(this, item.content, this)
    }

    fun unbind() {
        resetAnimation()
        // Dropping the listener means that a load finishing after unbind notifies no one.
        storyPageLoader = null
    }

    fun recycle() {
        resetAnimation()
        ViewRecycler.recycle(this)
    }

    fun pauseAnimation() { animation?.pause() }
    fun resumeAnimation() { animation?.resume() }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        startAnimationOnce()
        // Returning false lets Glide put the drawable into the view itself.
        return false
    }

    /**
     * Returning false lets Glide show the error drawable. startAnimationOnce is not called, so a
     * failed image never reports its page.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean = false
}
