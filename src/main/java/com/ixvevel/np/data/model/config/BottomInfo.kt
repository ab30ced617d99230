package com.ixvevel.np.data.model.config

/** What the bar under an article offers: sharing when the article has a link. */
class BottomInfo(val isShareEnabled: Boolean)
