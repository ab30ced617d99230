package com.ixvevel.np.shared.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import com.ixvevel.np.android.volley.ImageData
import com.ixvevel.np.core.network.ImageLoader

/**
 * An image view whose picture the app's image loader fetches; the default image shows until it
 * arrives, and stays when there is none.
 */
open class ManagerControlledDownloadImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var defaultImage: Int = 0
    private var image: ImageData? = null
    private var loader: ImageLoader? = null

    fun loadImage(image: ImageData?, loader: ImageLoader) {
        this.image = image
        this.loader = loader
        loader.load(image, this, if (defaultImage != 0) AppCompatResources.getDrawable(context, defaultImage) else null)
    }

    /** Set after loadImage, it loads the image again with this default. */
    fun setdefaultImage(resId: Int) {
        defaultImage = resId
        val loader = loader
        if (loader != null) loadImage(image, loader) else setImageResource(resId)
    }
}
