package com.ixvevel.np.shared.feature.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseFragment
import com.ixvevel.np.core.network.RequestManagers
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.helper.AdsManagerFactory
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.widget.BottomBackFillAdView

/**
 * A screen of pages (one fragment each) with a bottom banner: it sends the screen's requests,
 * hears their results in onResponseReceived and onLoadError, and tells subclasses when the screen
 * starts and goes and which page is selected.
 */
abstract class BaseDetailFragment<VH : BaseDetailFragment.BaseViewHolder> : Fragment() {
    var pubLanguage: PubLanguage? = null
    var viewHolder: VH? = null
        private set
    var adsRequestManager: AdsRequestManager? = null
        private set
    /** The ad slot of the screen's bottom banner. */
    var adPosition = 0
    val adCode: Int
        get() = adPosition

    val isDetachedOrFinishing: Boolean
        get() = !isAdded || requireActivity().isFinishing

    open class BaseViewHolder(view: View, viewPagerResId: Int) : BaseFragment.BaseHolder(view, 0) {
        val viewPager: ViewPager = view.findViewById(viewPagerResId)
        val bottomAdView: BottomBackFillAdView? = view.findViewById(R.id.bottomAdView)
    }

    abstract fun getLayoutId(): Int

    abstract fun createViewHolder(view: View): VH

    open fun onViewHolderCreated(holder: VH, savedInstanceState: Bundle?) {}

    open fun onScreenStarted() {}

    open fun onScreenDestroyed() {}

    /** Loads the screen's pages; a screen whose pages are handed in has nothing to load. */
    open fun loadData() {}

    open fun onResponseReceived(request: Response<*>?, response: Any?) {}

    open fun onLoadError(volleyError: VolleyError?) {}

    open fun shouldShowErrorState(error: VolleyError?): Boolean = true

    open fun showErrorState() {}

    open fun handlePageSelected(i: Int) {}

    /** The fragment of the page shown. */
    open fun getPageFragment(): Fragment? {
        val pager = viewHolder?.viewPager ?: return null
        val adapter = pager.adapter ?: return null
        if (adapter.count == 0) return null
        return adapter.instantiateItem(pager, pager.currentItem) as? Fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adsRequestManager = AdsManagerFactory.getInstance(context).createAdsManager(context, pubLanguage, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val holder = createViewHolder(view)
        viewHolder = holder
        onViewHolderCreated(holder, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        onScreenStarted()
    }

    override fun onDestroyView() {
        RequestManagers.getInstance(requireContext()).getRequestQueue(toString()).cancelAll(this)
        viewHolder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        onScreenDestroyed()
        adsRequestManager?.destroy()
        super.onDestroy()
    }

    fun setPagerAdapter(adapter: PagerAdapter?) {
        viewHolder?.viewPager?.adapter = adapter
    }

    /** Sends the request, tagged with this screen so that it is dropped when the view goes. */
    fun addRequest(request: Request<*>) {
        request.setTag(this)
        RequestManagers.getInstance(requireContext()).getRequestQueue(toString()).add(request)
    }

    fun onResponse(request: Response<*>?, response: Any?) {
        if (viewHolder != null) onResponseReceived(request, response)
    }

    fun onErrorResponse(error: VolleyError) {
        if (viewHolder != null) onLoadError(error)
    }
}
