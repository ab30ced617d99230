/*
 * Holds the mutable state of one feed section as plain properties: paging (nextPageUrl, nextToken,
 * offset, pageSize, isHasMore), display text and layout, and links to the page model, section
 * content and item renderer. There is no logic here, so callers set and read the fields directly,
 * and the class is open so subclasses can add more.
 */
package com.ixvevel.np.shared.feed.section

import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.utils.CardLayout
import com.ixvevel.np.shared.managers.PubLanguage

/**
 * Every property starts as null, false or 0, so a fresh instance describes an empty, disabled
 * section that is not loading.
 */
open class FeedSectionState {
    var sectionName: String? = null
    var nextPageUrl: String? = null
    var sourceUrl: String? = null
    var feedConfig: AdInfo2? = null
    var isEnabled: Boolean = false
    var requestTag: String? = null
    var pageSize: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var category: String? = null
    var cardStyle: PubLanguage? = null
    var label: String? = null
    var footerText: String? = null
    var layout: CardLayout? = null
    var isSticky: Boolean = false

    // Set by callers but never read back here.
    private var errorMessage: String? = null

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage = errorMessage
    }

    var isExpanded: Boolean = false
    var nextToken: String? = null
    var totalCount: Int = 0
    var isHasMore: Boolean = false
    var trackingId: String? = null
    var isSelected: Boolean = false
    var pageModel: MasterFeed? = null
    var renderer: ItemRenderer? = null
    var contentInfo: Section? = null
    var itemCount: Int = 0
    var offset: Int = 0
    var isLoading: Boolean = false
    var heading: String? = null
    var isVisible: Boolean = false
}
