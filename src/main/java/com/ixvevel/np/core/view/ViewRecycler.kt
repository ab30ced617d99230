package com.ixvevel.np.core.view

import android.view.View
import android.widget.ImageView

/** Shows and hides views that may be null. */
object ViewRecycler {
    @JvmStatic
    fun show(view: View?) = setVisible(view, true)

    @JvmStatic
    fun hide(view: View?) = setVisible(view, false)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Lets go of what a view shows, and hides it. */
    @JvmStatic
    fun recycle(view: View) {
        (view as? ImageView)?.setImageDrawable(null)
        hide(view)
    }
}
