package com.ixvevel.np.shared.screen.fragment

import android.os.Bundle
import com.ixvevel.np.shared.managers.PubLanguage

/** The arguments detail screens hand on. */
object DetailArgs {
    /** The publication language put in the arguments, or null when there is none. */
    @JvmStatic
    fun getPubLanguage(bundle: Bundle?): PubLanguage? =
        if (bundle?.containsKey("pubLanguage") == true) PubLanguage(bundle.getInt("pubLanguage")) else null
}
