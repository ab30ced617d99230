/*
 * Inflates the ad page layout. Once the view exists, it asks an ads manager, built for the
 * publication language in the arguments, to load an ad. An ad that arrives as a View is added to
 * the page's root view, and a failure leaves the page blank. The manager is kept in a field so
 * that onDestroyView can release it.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.helper.AdsManagerFactory
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.providers.AdRequestBuilder

/** An ad page between the stories of the detail pager: the ad the manager answers fills the page. */
class DetailAdPage : Fragment() {
    private var manager: AdsRequestManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.detail_ad_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ads = AdsManagerFactory.getInstance(context).createAdsManager(context, DetailArgs.getPubLanguage(arguments), null)
        manager = ads
        ads.loadAd(requireContext(), AdRequestBuilder(R.layout.detail_ad_page), object : AdLoadListener {
            override fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any) {
                // Here `view` is the root passed to onViewCreated, so the layout's root must be a
                // ViewGroup. The getView() check drops an ad that arrives after the view has been
                // destroyed.
                if (adObject is View && getView() != null) (view as ViewGroup).addView(adObject)
            }

            override fun onAdFailed(adRequest: AdRequestInfo, errorCode: Int) {}
        })
    }

    override fun onDestroyView() {
        // The manager is destroyed before super so it is released while the page's view still
        // exists.
        manager?.destroy()
        super.onDestroyView()
    }
}
