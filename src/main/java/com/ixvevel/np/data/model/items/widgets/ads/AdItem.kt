package com.ixvevel.np.data.model.items.widgets.ads

import com.ixvevel.np.data.model.poll.CategoryHolder

/** An ad's place among a list's items; a tap on it opens nothing. */
class AdItem : CategoryHolder
