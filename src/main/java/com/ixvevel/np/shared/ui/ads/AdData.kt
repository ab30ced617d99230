package com.ixvevel.np.shared.ui.ads

/** A native ad's content, drawn by AdLayoutHelper in place of an ad view. */
class AdData(val title: CharSequence?)
