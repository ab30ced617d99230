package com.ixvevel.np.shared.managers

import com.ixvevel.np.data.model.ads.SectionAdConfig

/** The ads of a section's detail pages, by the section's ad key: its banner unit and Colombia code. */
object AdConfigProvider {
    fun getAdConfig(key: String?): SectionAdConfig? =
        if (key.isNullOrEmpty()) null else SectionAdConfig(key, "$key/colombia")
}
