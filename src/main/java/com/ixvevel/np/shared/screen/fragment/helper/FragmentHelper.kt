package com.ixvevel.np.shared.screen.fragment.helper

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Screens shown over a screen. */
object FragmentHelper {
    /** True while a screen opened inside the fragment lies over it (its back stack is not empty). */
    @JvmStatic
    fun hasActiveOverlay(fragment: Fragment): Boolean =
        fragment.isAdded && fragment.childFragmentManager.backStackEntryCount > 0

    /** Shows the fragment over the activity's screen; back returns to the screen. */
    @JvmStatic
    fun open(context: Context?, fragment: Fragment?) {
        val activity = context as? FragmentActivity ?: return
        fragment ?: return
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment).addToBackStack(null).commit()
    }
}
