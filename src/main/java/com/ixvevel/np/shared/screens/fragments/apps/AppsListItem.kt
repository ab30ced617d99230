package com.ixvevel.np.shared.screens.fragments.apps

import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.screens.fragments.widgets.layouts.WidgetLayout

/** The apps of an apps widget as a strip of tiles (in a row drawn from layoutId). */
class AppsListItem(layoutId: Int, val showTitles: Boolean, pubLanguage: PubLanguage?) :
    WidgetLayout(layoutId, pubLanguage?.languageCode ?: 0, 0, false, 1f, null)
