/*
 * Shows briefs as swipeable pager pages, filtered by a row of chips. onLoadStarted first reads the
 * seen-brief ids from preferences and then fetches the chip list. renderChips builds one radio
 * button per chip. The default chip, or a chip the user checks, calls loadChipBriefs. Its response
 * carries the feed and session state into parsing and reaches renderBriefs, which installs a fresh
 * pager adapter. Shown brief ids gather in currentSessionBriefs and are written back on pause and
 * destroy. analyticsSent lets screen tracking run once per visible period.
 */
package com.ixvevel.np.shared.brief

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import app.data.network.request.json.JsonRequest
import com.ixvevel.np.android.volley.Request
import com.ixvevel.np.android.volley.Response
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.fragment.BaseListFragment
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.brief.Brief
import com.ixvevel.np.data.model.brief.BriefChip
import com.ixvevel.np.data.model.brief.BriefChipResponse
import com.ixvevel.np.data.model.brief.BriefListResponse
import com.ixvevel.np.data.model.feed.FeedMessages
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.mapping.ItemTypeMapper
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.brief.customViewPager.BriefPageTransformer
import com.ixvevel.np.shared.brief.customViewPager.BriefViewPager
import com.ixvevel.np.shared.databinding.BriefChipBinding
import com.ixvevel.np.shared.helper.AdsManagerFactory
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.helper.PrefsHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.utils.ThemeHelper
import com.ixvevel.np.shared.helper.UserHelper
import com.ixvevel.np.shared.prefs.AppPrefs
import com.ixvevel.np.shared.session.SessionManager
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.SectionParser

open class BriefFragment : BaseListFragment<BriefFragment.BriefViewHolder>() {
    /**
     * Set true at the end of sendAnalytics. It is cleared when a chip is checked and when the
     * fragment becomes invisible, so the next call tracks again.
     */
    private var analyticsSent: Boolean = false
    private var pubLanguage: PubLanguage? = null
    private var section: Section? = null
    private val chips: ArrayList<BriefChip> = ArrayList()
    private var selectedChip: BriefChip? = null
    private val briefs: ArrayList<Brief> = ArrayList()
    private var adManager: AdsRequestManager? = null
    private var screenPath: String = ""
    private var userSelectedChip: Boolean = false
    /**
     * The scroll state from the previous callback. handlePageChange needs it to spot a DRAGGING
     * state followed directly by IDLE.
     */
    private var lastScrollState: Int = 0

    /**
     * Ids of briefs shown in this session. recordCurrentBrief and onPageSelected add to it, and
     * saveSessionBriefs persists it.
     */
    private val currentSessionBriefs: HashSet<String> = HashSet()

    /**
     * Read only from preferences here, and only handed to the brief response in createModel.
     */
    private val previousSessionBriefs: HashSet<String> = HashSet()

    private fun loadSessionIds() {
        this.currentSessionBriefs.clear()
        this.currentSessionBriefs.addAll(this.loadSessionBriefIds("CURRENT_SESSION_BRIEFS"))
        // Splitting an empty stored value or one with adjacent commas leaves an empty entry, so it
        // is removed to keep it from counting as an id.
        this.currentSessionBriefs.remove("")
        this.previousSessionBriefs.clear()
        this.previousSessionBriefs.addAll(this.loadSessionBriefIds("PREVIOUS_SESSION_BRIEFS"))
        this.previousSessionBriefs.remove("")
    }

    // Brief ids are stored as one comma-separated string.
    private fun loadSessionBriefIds(key: String): HashSet<String> {
        val prefs: SharedPreferences = AppPrefs.getPreferences(this.requireActivity())
        val str: String? = prefs.getString(key, "")
        // For example, a stored "a,b" gives the set {a, b}.
        return if (str == null) HashSet() else HashSet(listOf(*str.split(",").toTypedArray()))
    }

    override fun onLoadStarted() {
        super.onLoadStarted()
        // Session ids are loaded before the chip request, so the brief request that renderChips
        // may start already sees them.
        this.loadSessionIds()
        this.loadChipList()
    }

    private fun loadChipList() {
        // section is set in initFromArguments. With no chips URL, no chip is ever selected, so no
        // briefs load either.
        val url: String? = this.section!!.getChipsUrl()
        if (TextUtils.isEmpty(url)) {
            return
        }
        val request: Request<BriefChipResponse> = JsonRequest(
            BriefChipResponse::class.java, url, Response.Listener<BriefChipResponse> { _, resp ->
                this.renderChips(resp)
            }, this
        )
        request.setRequestMode(0)
        this.enqueueRequest(request)
    }


    private fun renderChips(resp: BriefChipResponse) {
        // The response can arrive after the view is gone, and then nothing is touched.
        if (this.isUiGone()) {
            return
        }

        chips.clear()
        chips.addAll(resp.getChips())

        val chipGroup = RadioGroup(context)
        chipGroup.orientation = LinearLayout.HORIZONTAL
        val recoEnabled: Boolean = SectionParser.isRecoEnabled(this.context)

        // Theme mode 1 gets white chip text; every other mode gets black.
        val textColor = if (ThemeHelper.getThemeMode(this.activity) == 1) Color.WHITE else Color.BLACK

        for (i in chips.indices) {
            val chip = chips[i]
            // When reco is enabled, the chip with code "Reco-01" gets no button. The indices of
            // the remaining chips are kept as they are.
            if (chip.getCode() == "Reco-01" && recoEnabled) {
                continue
            }

            val chipBinding = BriefChipBinding.inflate(layoutInflater)

            chipBinding.chipButton.text = chip.getTitle()
            // The button id is the chip's index in chips, and chipCheckListener uses it to look
            // the chip up again.
            chipBinding.chipButton.id = i
            // isChecked is set before the listener is attached, so this initial check does not
            // fire chipCheckListener. The load is started here instead. Each default chip found
            // overwrites selectedChip.
            if (chip.isSelectedByDefault(recoEnabled)) {
                chipBinding.chipButton.isChecked = true
                selectedChip = chip
                chipBinding.chipButton.setTypeface(null, Typeface.BOLD)
                loadChipBriefs(false)
            } else {
                chipBinding.chipButton.isChecked = false
                chipBinding.chipButton.setTypeface(null, Typeface.NORMAL)
            }
            chipBinding.chipButton.setOnCheckedChangeListener(this.chipCheckListener)

            chipBinding.chipButton.setTextColor(textColor)

            val lp = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(10, 15, 10, 15)
            chipBinding.chipButton.layoutParams = lp
            chipGroup.addView(chipBinding.chipButton)
        }

        // Replaces any chip group from an earlier load.
        val holder = this.getViewHolder() as BriefViewHolder
        holder.getChipsScroll().removeAllViews()
        holder.getChipsScroll().addView(chipGroup)
    }

    /**
     * When one button is checked, the RadioGroup unchecks the previous one, which gets the else
     * branch and a normal typeface. analyticsSent is cleared first, so sendAnalytics tracks the
     * new chip's path.
     */
    private val chipCheckListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            buttonView.setTypeface(null, Typeface.BOLD)
            selectedChip = chips[buttonView.id]
            analyticsSent = false
            userSelectedChip = true
            sendAnalytics(false, false)
            loadChipBriefs(false)
        } else {
            buttonView.setTypeface(null, Typeface.NORMAL)
        }
    }

    private fun loadChipBriefs(refresh: Boolean) {
        // Without a selected chip (by default in renderChips or through the check listener) there
        // is nothing to load.
        val url = selectedChip?.getUrl()
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Hidden again in renderBriefs or onLoadError.
        setProgressVisible(true)
        // Read once, when the request is built, and captured by createModel.
        val masterFeed: MasterFeed? = AppConfigHelper.ConfigProvider.getMasterFeed(context)
        val request: Request<BriefListResponse> = object : JsonRequest<BriefListResponse>(
            BriefListResponse::class.java, url, Response.Listener<BriefListResponse> { _, resp ->
                this.renderBriefs(resp)
            }, this
        ) {
            // Hands the feed and session state to the response before it is parsed.
            @Throws(IllegalAccessException::class, InstantiationException::class)
            override fun createModel(): BriefListResponse {
                val listResponse: BriefListResponse = super.createModel()
                listResponse.applyFeedState(
                    masterFeed,
                    UserHelper.getInstance(this@BriefFragment.context).getUserState(),
                    this@BriefFragment.currentSessionBriefs,
                    this@BriefFragment.previousSessionBriefs
                )
                return listResponse
            }
        }

        request.setRequestMode(0)
        // refresh is true only from the nav icon tapped on the first page.
        if (refresh) {
            request.setMode(1)
        }
        this.enqueueRequest(request)
    }

    private fun renderBriefs(resp: BriefListResponse) {
        if (this.isUiGone()) {
            return
        }
        setProgressVisible(false)
        this.briefs.clear()
        this.briefs.addAll(resp.getBriefs())

        val config: FeedResponse = AppConfigHelper.ConfigProvider.getFeedResponse(context)
        // A new adapter is built for every response. pubLanguage, adManager and section must
        // already be set by initFromArguments.
        val adapter: BriefPagerAdapter = BriefPagerAdapter(
            briefs,
            this.getRequestQueue(),
            this.requireContext(),
            this.pubLanguage!!,
            config,
            this.adManager!!,
            this.section!!.getAdCategory()
        )

        val holder = this.getViewHolder() as BriefViewHolder
        holder.getPager().setOffscreenPageLimit(config.getConfig().getPageLimit())

        // The listener is detached while the adapter and start page are set, so these programmatic
        // changes do not run onPageSelected. The start page is handled below by openBriefCard and
        // recordCurrentBrief.
        holder.getPager().setOnPageChangeListener(null)
        holder.getPager().setAdapter(adapter)

        holder.getPager().setCurrentItem(resp.getCurrentIndex())
        holder.getPager().setOnPageChangeListener(this.pageChangeListener)

        // When the fragment is hidden, the card is opened later through onVisibilityChanged and
        // sendAnalytics(true, true).
        if (this.isVisibleToUser()) {
            this.openBriefCard(resp.getCurrentIndex())
        }

        this.updateNavIcon()
        this.recordCurrentBrief()
    }

    private fun recordCurrentBrief() {
        try {
            // Records only while resumed. Any exception, such as a missing id, is swallowed.
            if (!this.isResumed) return
            val briefsSize = this.briefs.size
            if (briefsSize <= 0) return

            val holder = this.getViewHolder() as BriefViewHolder

            val pos: Int = holder.getPager().getCurrentItem()
            // For example, with pager item 2, the id of briefs[2] is added.
            this.currentSessionBriefs.add(this.briefs.get(pos).getId()!!)
        } catch (ignore: Exception) {
        }
    }


    private fun saveSessionBriefs() {
        try {
            // When the set is empty, nothing is written, and the stored value stays as it was.
            val str = TextUtils.join(",", currentSessionBriefs)
            if (!TextUtils.isEmpty(str)) {
                AppPrefs.getPreferences(this.requireActivity()).edit().putString("CURRENT_SESSION_BRIEFS", str).apply()
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    override fun onBackPressed(): Boolean {
        if (context != null) {
            val intent = Intent("dismiss_4")
            requireContext().sendBroadcast(intent)
        }
        return super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.initFromArguments(arguments)
    }

    private fun initFromArguments(bundle: Bundle?) {
        this.analyticsSent = false
        this.pubLanguage = PubLanguage.from(this.activity)
        this.section = SectionParser.parseSection(bundle?.getString("sectionObject"))

        val screenPath: String? = bundle?.getString("screenPath")
        // For example, a missing screenPath or "Deeplink" becomes "Home". The value prefixes every
        // analytics path built here.
        if (TextUtils.isEmpty(screenPath) || screenPath == "Deeplink") {
            this.screenPath = "Home"
        } else {
            this.screenPath = screenPath.toString()
        }
        // The manager is switched active or inactive in onVisibilityChanged.
        adManager =
            AdsManagerFactory.getInstance(this.activity).createAdsManager(this.activity, this.pubLanguage, DetailArgs.getAdInfo(bundle))
    }


    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            this@BriefFragment.handlePageChange(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            this@BriefFragment.updateNavIcon()
            // Ad pages are not added to the seen set.
            if (briefs[position].getType() != ItemTypeMapper.typeIdOf("ad")) {
                currentSessionBriefs.add(briefs[position].getId()!! )
            }
            this@BriefFragment.openBriefCard(position)
        }
    }

    /**
     * The icon is a refresh icon on the first page and an up arrow on any later page, matching
     * what handleNavIconClick does.
     */
    private fun updateNavIcon() {
        val holder = this.getViewHolder()
        if (holder == null) return
        var draw = R.drawable.brief_refresh
        if (holder.getPager().getCurrentItem() > 0) {
            draw = R.drawable.brief_up_arrow
        }
        holder.getNavIcon().setImageResource(draw)
    }

    private fun openBriefCard(position: Int?) {
        if (this.selectedChip == null) return
        if (briefs.size <= 0 || position == null) return
        // For example, screenPath "Home", chip id 7 and slug "s" give "Home/briefs/cardbrief/7/s".
        val baseurl = this.screenPath + "/briefs/cardbrief/" + "${this.selectedChip!!.getChipId()}" + "/" + "${briefs[position].getSlug()}"
        Analytics.openWebView(this.context, baseurl, null)
    }

    private fun sendAnalytics(trackPage: Boolean, trackCardOpen: Boolean) {
        if (this.analyticsSent || this.isUiGone()) return
        // For example, "Home" with chip id 7 tracks the screen "Home/briefs/7/list" and the page
        // view "Home/briefs/7".
        var analyticsName = this.screenPath + "/briefs"
        if (this.selectedChip != null) {
            analyticsName = "$analyticsName/${selectedChip!!.getChipId()}"
        }
        Analytics.trackScreen(this.activity, "$analyticsName/list")

        Analytics.trackPageView(this.activity, analyticsName, true, false)
        SessionManager.getInstance(this.activity).refresh()

        if (trackCardOpen) {
            val holder = this.getViewHolder()
            // With no view holder, pos stays null and openBriefCard does nothing.
            var pos: Int?
            if (holder != null) {
                pos = (holder as BriefViewHolder).getPager().getCurrentItem()

            } else {
                pos = null
            }
            this.openBriefCard(pos)
        }

        if (trackPage) {
            PrefsHelper.setLastVisitedScreen(this.activity, "Brief")
        }
        this.analyticsSent = true
    }

    private fun setProgressVisible(visible: Boolean) {
        val holder: BriefFragment.BriefViewHolder? = this.getViewHolder()
        if (holder == null) return
        if (holder.getProgressBar() != null) ViewRecycler.setVisible(holder.getProgressBar(), visible)
    }

    // Shows a hint when a drag ends without leaving the first or the last brief.
    private fun handlePageChange(state: Int) {
        // A drag that changes the page passes through SETTLING before IDLE, so only a drag that
        // left the page in place matches. With a single brief, item 0 is both first and last, and
        // only the first-page message shows.
        if (this.lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {
            val holder = this.getViewHolder() as BriefViewHolder
            val fmsg: FeedMessages = AppConfigHelper.ConfigProvider.getFeedMessages(context)
            if (holder.getPager().getCurrentItem() == 0) {
                Toast.makeText(this.context, fmsg.getFirstPageMessage(), Toast.LENGTH_LONG).show()
            } else if (holder.getPager().getCurrentItem() == this.briefs.size - 1) {
                Toast.makeText(this.context, fmsg.getLastPageMessage(), Toast.LENGTH_LONG).show()
            }
        }

        this.lastScrollState = state
    }

    override fun createViewHolder(view: View): BriefViewHolder {
        return BriefViewHolder(view)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Hiding clears analyticsSent, so the next time the fragment shows it tracks again.
        if (visible) this.sendAnalytics(true, true)
        else this.analyticsSent = false
        adManager!!.setActive(visible)
    }

    override fun getLayoutId(): Int {
        return R.layout.brief_view
    }

    override fun onDestroy() {
        // Saved on both destroy and pause, so ids gathered after the last pause are also kept.
        this.saveSessionBriefs()
        super.onDestroy()
    }

    override fun onPause() {
        this.saveSessionBriefs()
        super.onPause()
    }

    override fun onLoadError(error: VolleyError) {
        super.onLoadError(error)
        this.setProgressVisible(false)
        // Ends the load state after a failed request, just as a finished one would.
        onLoadComplete()
    }

    inner class BriefViewHolder(view: View) : ViewHolder(view) {

        private val pager: BriefViewPager
        private val chipsScroll: HorizontalScrollView
        private val progressBar: ProgressBar
        private val navIcon: ImageView

        init {
            pager = view.findViewById<View>(R.id.briefPager) as BriefViewPager
            chipsScroll = view.findViewById<View>(R.id.chipsScroll) as HorizontalScrollView
            progressBar = view.findViewById<View>(R.id.briefProgress) as ProgressBar
            navIcon = view.findViewById<View>(R.id.circleImage) as ImageView
            // The true argument draws pages in reverse order under BriefPageTransformer.
            pager.setPageTransformer(true, BriefPageTransformer())
            navIcon.setOnClickListener {
                handleNavIconClick()
            }
        }

        /**
         * Away from the first page, a tap scrolls back to it. On the first page, the tap reloads
         * the selected chip's briefs in refresh mode.
         */
        private fun handleNavIconClick() {
            if (pager.getCurrentItem() != 0) {
                pager.setCurrentItem(0, true)
                this@BriefFragment.updateNavIcon()
            } else {
                this@BriefFragment.loadChipBriefs(true)
            }
        }

        fun getPager(): BriefViewPager {
            return pager
        }

        fun getProgressBar(): ProgressBar {
            return progressBar
        }

        fun getNavIcon(): ImageView {
            return navIcon
        }

        fun getChipsScroll(): HorizontalScrollView {
            return chipsScroll
        }
    }
}
