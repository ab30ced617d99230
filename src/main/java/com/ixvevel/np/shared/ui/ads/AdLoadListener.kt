/*
 * Callbacks for one ad request; only load and failure must be implemented, the rest do nothing.
 */
package com.ixvevel.np.shared.ui.ads

/** The answer to one ad request. */
interface AdLoadListener {
    fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any)
    fun onAdFailed(adRequest: AdRequestInfo, errorCode: Int)
    fun onAdClosed(adRequest: AdRequestInfo?) {}
    fun onAdEvent(adObject: Any) {}
    fun onAdDisplayed(adObject: Any) {}
}
