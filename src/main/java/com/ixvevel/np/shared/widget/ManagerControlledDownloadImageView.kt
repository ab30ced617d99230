package com.ixvevel.np.shared.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import com.ixvevel.np.android.volley.ImageData
import com.ixvevel.np.core.network.ImageLoader

/** An image view whose picture the app's image loader fetches; the default image shows until it arrives. */
open class ManagerControlledDownloadImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var defaultImage: Int = 0

    fun loadImage(image: ImageData?, loader: ImageLoader) {
        loader.load(image, this, if (defaultImage != 0) AppCompatResources.getDrawable(context, defaultImage) else null)
    }

    fun setdefaultImage(resId: Int) {
        defaultImage = resId
        if (drawable == null) setImageResource(resId)
    }
}
