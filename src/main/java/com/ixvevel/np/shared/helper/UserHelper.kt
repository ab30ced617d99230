package com.ixvevel.np.shared.helper

import android.content.Context

/** The app's user. The app has no sign-in, so every user is a guest. */
class UserHelper private constructor() {
    /** The user's sign-in state. */
    fun getUserState(): Int = STATE_GUEST

    companion object {
        const val STATE_GUEST = 0
        private val instance = UserHelper()

        @JvmStatic
        fun getInstance(context: Context?): UserHelper = instance
    }
}
