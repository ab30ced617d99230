/*
 * Checks how AdRecyclerAdapter turns list items that carry ad codes into ad view holders, and how
 * it requests their ads. A small Item type supplies the ad code and the ads flag. An Adapter
 * subclass records every position reported to onAdUpdated, so the tests can wait until a request
 * has finished. Both tests call initAds before setItems.
 */
package com.ixvevel.np.shared.ads.recycler

import android.view.View
import android.widget.FrameLayout
import com.ixvevel.np.data.model.parseJson
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.recycler.adapters.base.RecyclerItems
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ads.AdRequestHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.utils.ConfigProvider
import com.ixvevel.np.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdRecyclerAdapterTest {
    /**
     * Every item reports type 1, so the holder choice depends only on adCode and isAdsToBeShown.
     */
    private class Item(override val adCode: String?, override val isAdsToBeShown: Boolean = true) : CategoryHolder {
        override val type: Int get() = 1
    }

    private class Adapter : AdRecyclerAdapter<Item>(R.layout.ad_row, PubLanguage(1)) {
        val updated = ArrayList<Int>()

        /**
         * Records the position first, then passes on so the base handling still runs.
         */
        override fun onAdUpdated(position: Int) {
            updated.add(position)
            super.onAdUpdated(position)
        }

        /**
         * Content rows use a plain widget holder, since only the ad holders are checked.
         */
        override fun createItemHolder(context: android.content.Context, parent: android.view.ViewGroup, layoutType: Int, data: Item?, position: Int) =
            RecyclerItems.BaseWidgetViewHolder(layoutType, context, parent)
    }

    @Test
    fun adItemsGetAnEmptyHolderAHelperHolderOrThePlaceholderThatTakesTheAd() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = Adapter()
        adapter.initAds(AdsRequestManager(context, null), null)
        // Three rows: an item with ads turned off, an item without a code, and an item with an ad
        // code.
        adapter.setItems(null, listOf(Item("/news/a", isAdsToBeShown = false), Item(null), Item("/news/mrec")))
        val parent = FrameLayout(context)
        fun holder(position: Int) = adapter.createViewHolder(parent, adapter.getItemViewType(position))

        val hidden = holder(0)
        // An item with ads off gets exactly the base holder class, not a subclass.
        assertEquals(AdRequestHelper.AdHolderBase::class.java, hidden.javaClass)
        val own = holder(1)
        // A null ad code gets a holder that is also a placeholder listener.
        assertTrue(own is AdRequestHelper.AdHolderBase && own is AdRequestHelper.AdPlaceholderListener)

        val placeholder = holder(2)
        // Only an item with an ad code and ads on gets the adapter's own AdHolder.
        assertTrue(placeholder is AdRecyclerAdapter<*>.AdHolder)
        adapter.bindViewHolder(placeholder, 2)
        val container = placeholder.itemView.findViewById<View>(R.id.ll_parent) as android.view.ViewGroup
        // Right after the first bind, the ad250 placeholder is visible while the request runs.
        assertEquals(View.VISIBLE, placeholder.itemView.findViewById<View>(R.id.ad250).visibility)
        waitUntil { 2 in adapter.updated }
        // Binding again after the ad arrived puts exactly one ad view into ll_parent and hides the
        // placeholder.
        adapter.bindViewHolder(placeholder, 2)
        assertEquals(1, container.childCount)
        assertEquals(View.GONE, placeholder.itemView.findViewById<View>(R.id.ad250).visibility)
        assertEquals(View.VISIBLE, container.visibility)
    }

    @Test
    fun prefetchAsksForTheAdsOfTheNewList() {
        val context = RuntimeEnvironment.getApplication()
        // A cached root feed with adPrefetch on makes setItems request the ads of the new list
        // right away, without any bind.
        ConfigProvider.getInstance(context).setCachedFeed(parseJson(FeedResponse(), "{'adsConfig': {'adPrefetch': true}}"))
        val adapter = Adapter()
        adapter.initAds(AdsRequestManager(context, null), null)
        adapter.setItems(context, listOf(Item("/news/a")))
        // Waits up to 5000 ms. An update for row 0 shows that the prefetch finished.
        waitUntil(5000) { 0 in adapter.updated }
    }
}
