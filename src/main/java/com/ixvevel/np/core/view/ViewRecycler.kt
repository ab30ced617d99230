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

    @JvmStatic
    fun enable(view: View?) {
        view?.isEnabled = true
    }

    /** The view's content is loading: it stands back until showContent. */
    @JvmStatic
    fun showProgress(view: View) = hide(view)

    @JvmStatic
    fun showContent(view: View) = show(view)

    /** Lets go of what a view shows, and hides it. */
    @JvmStatic
    fun recycle(view: View) {
        (view as? ImageView)?.setImageDrawable(null)
        hide(view)
    }
}
