package com.ixvevel.np.shared.managers

import android.content.Context
import com.ixvevel.np.shared.R

/** The publication's own names, from the build's settings. */
class PublicationSettings(context: Context) {
    val publicationName: String = context.getString(R.string.publicationName)
    val defaultSectionName: String = context.getString(R.string.defaultSectionName)
}
