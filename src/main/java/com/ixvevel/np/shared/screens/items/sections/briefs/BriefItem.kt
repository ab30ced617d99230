package com.ixvevel.np.shared.screens.items.sections.briefs

import com.ixvevel.np.recycler.adapters.base.ImageManager
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screens.items.WidgetAdItem

/** The briefs strip of a section list (35): the briefs have their own tab, so the list shows no row. */
class BriefItem(
    pubLanguage: PubLanguage?, val sectionName: String?, val sectionNameEng: String?, val requestManager: ImageManager?,
    val chips: List<Any>?, val autoScroll: Boolean
) : WidgetAdItem(pubLanguage)
