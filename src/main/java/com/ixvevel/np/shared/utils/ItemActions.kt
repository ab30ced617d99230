package com.ixvevel.np.shared.utils

import android.content.Context
import android.os.Bundle
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity

/** Opens the screen an item of a list leads to. */
object ItemActions {
    /** Opens the photo gallery whose feed is at url, one photo a page. */
    @JvmStatic
    fun openSlideshow(context: Context?, url: String?) {
        FragmentContentActivity.launch(context, Bundle().apply { putString("url", url) }, "gallery", 0)
    }
}
