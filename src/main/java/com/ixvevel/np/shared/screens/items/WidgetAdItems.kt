package com.ixvevel.np.shared.screens.items

import androidx.fragment.app.FragmentManager
import com.ixvevel.np.recycler.adapters.base.AdapterGroup
import com.ixvevel.np.recycler.adapters.base.ImageManager
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.items.AdItem

/**
 * The ad rows of a section list's widgets. Each asks the screen's ad manager for the ad of its slot
 * (the manager's unit) once it is handed the manager, and shows a row only once the ad is in.
 * layoutType 4 or 6 is the compact row of a section other than the screen's own.
 */
open class WidgetAdItem(protected val pubLanguage: PubLanguage?) : AdapterGroup() {
    var layoutType = 0

    protected fun requestAd(manager: AdsRequestManager?, slot: String?) {
        manager ?: return
        val ad = AdItem(R.layout.ctn_dfp_fan_ad, manager)
        addAdapter(ad)
        ad.loadAd(manager.context, pubLanguage, null, slot)
    }
}

/** A tab widget's banner. */
class BannerAdItem(pubLanguage: PubLanguage?) : WidgetAdItem(pubLanguage) {
    fun setAdManager(manager: AdsRequestManager?, sectionName: String?) = requestAd(manager, sectionName)
}

/** A carousel widget's ad; in carousel mode it stands among the tiles' rows. */
class CarouselAdItem(pubLanguage: PubLanguage?) : WidgetAdItem(pubLanguage) {
    var carouselMode = false

    fun setAdManager(manager: AdsRequestManager?, sectionName: String?) = requestAd(manager, sectionName)
}

/** A section widget's ad, plus its extra ads when the screen asks for them (loadExtraAds). */
class SectionAdItem(pubLanguage: PubLanguage?) : WidgetAdItem(pubLanguage) {
    var gaPath: String? = null
    var adEnabled = false
    private var manager: AdsRequestManager? = null
    private var slot: String? = null

    fun setAdManager(manager: AdsRequestManager?, sectionName: String?, fragmentManager: FragmentManager?, sectionNameEng: String?) {
        this.manager = manager
        slot = sectionNameEng
        if (adEnabled) requestAd(manager, slot)
    }

    fun loadExtraAds(context: android.content.Context?) {
        if (adEnabled) requestAd(manager, "$slot-extra")
    }

    override fun getItemCount(): Int = if (adEnabled) super.getItemCount() else 0
}

/**
 * The cube ad of a section widget (passive: in a section other than the screen's own). It has no
 * ad manager of its own, so it shows no row.
 */
class AdDisplayItem(pubLanguage: PubLanguage?, val sticky: Boolean, val passive: Boolean, val sectionName: String?, val sectionNameEng: String?) :
    WidgetAdItem(pubLanguage)

/**
 * The image slider of a photo-story section (master feed's slider config). It is handed no photos
 * by the list, so it shows no row.
 */
class FeedItem(pubLanguage: PubLanguage?, val sliderConfig: String?, val passive: Boolean) : WidgetAdItem(pubLanguage) {
    var requestManager: ImageManager? = null
}
