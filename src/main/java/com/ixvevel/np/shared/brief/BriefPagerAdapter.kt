/*
 * instantiateItem inflates a card for the position, binds it, adds it to the pager and returns the
 * card itself as the page key, which isViewFromObject compares and destroyItem removes. Ad cards
 * start empty and are filled later: loadAd sends category and language extras, and a loaded View
 * replaces the card's contents.
 */
package com.ixvevel.np.shared.brief

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.ixvevel.np.recycler.adapters.base.ImageManager
import com.ixvevel.np.data.model.brief.Brief
import com.ixvevel.np.data.model.mapping.ItemTypeMapper
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.networking.RequestQueue
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.ads.views.helper.FeatureFlags
import com.ixvevel.np.shared.appwidget.AppWidgetUtils
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.ui.ads.AdLoadListener
import com.ixvevel.np.shared.ui.ads.AdRequestInfo
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.ads.providers.AdRequestBuilder
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView

/**
 * The brief cards: a story card per brief, and an ad card for each "ad" entry, filled by the
 * screen's ad manager when the root feed allows ads.
 */
class BriefPagerAdapter(
    private val briefs: ArrayList<Brief>,
    private val requestQueue: RequestQueue,
    private val context: Context,
    private val language: PubLanguage,
    private val config: FeedResponse,
    private val adManager: AdsRequestManager,
    private val adCategory: String?
) : PagerAdapter() {

    override fun getCount(): Int = briefs.size

    /**
     * The key from instantiateItem is the card view, so an identity check is the match.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val brief = briefs[position]
        val inflater = LayoutInflater.from(context)
        // Ad entries are told apart by the type id mapped from "ad"; every other type gets a story
        // card.
        val card = if (brief.type == ItemTypeMapper.typeIdOf("ad")) {
            // When config.adsEnabled is false, the ad card stays as inflated and no request is
            // made.
            inflater.inflate(R.layout.brief_ad_card, container, false).also { if (config.adsEnabled) loadAd(it as ViewGroup) }
        } else {
            inflater.inflate(R.layout.brief_card, container, false).also { bindBrief(it, brief) }
        }
        // Inflation passed attach false, so the card is added here, because the pager expects
        // instantiateItem to attach its page.
        container.addView(card)
        return card
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    private fun bindBrief(card: View, brief: Brief) {
        card.findViewById<LanguageFontTextView>(R.id.brief_title).apply {
            setLanguage(language.languageCode)
            text = brief.headline
        }
        card.findViewById<LanguageFontTextView>(R.id.brief_text).apply {
            setLanguage(language.languageCode)
            text = brief.synopsis
        }
        // The default image shows until the loader delivers. It stays when imageUrl is null or
        // empty.
        card.findViewById<ImageView>(R.id.brief_image).setImageResource(AppWidgetUtils.getDefaultImage(context))
        if (!brief.imageUrl.isNullOrEmpty()) ImageManager.getInstance().imageLoader.load(card.findViewById<ImageView>(R.id.brief_image), brief.imageUrl)
    }

    private fun loadAd(card: ViewGroup) {
        val builder = AdRequestBuilder(R.layout.brief_ad_card)
        // A null adCategory is sent as an empty category.
        builder.addExtras(hashMapOf("category" to (adCategory ?: ""), "lang" to language.languageCode.toString()))
        adManager.loadAd(context, builder, object : AdLoadListener {
            override fun onAdLoaded(adRequest: AdRequestInfo, adObject: Any) {
                // A loaded object that is not a View is ignored. A View is detached from any old
                // parent and replaces the card's children.
                if (adObject is View) FeatureFlags.attach(adObject, card)
            }

            override fun onAdFailed(adRequest: AdRequestInfo, errorCode: Int) {}
        })
    }
}
