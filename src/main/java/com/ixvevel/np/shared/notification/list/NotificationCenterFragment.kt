/*
 * Shows the push notifications from the last day as a list with ad rows, opening each one through
 * its deeplink or in a detail pager. onCreate builds the ad manager and adapter, and
 * onViewHolderCreated registers with the root feed manager. The first onSuccess stores the master
 * feed, ad slots and titles, then registers with NotificationStore. Deliveries to onFeedLoaded and
 * onLoadMore go through loadNotifications and handleResponse into addRecentNotifications and
 * showNotifications. That step inserts ads, rebuilds the "id:index" detail map and marks rows
 * read. The notifications list, itemsByKey and adSlots are shared by the list, the click handling,
 * the menu and the clear dialog.
 */
package com.ixvevel.np.shared.notification.list

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevel.np.android.volley.VolleyError
import com.ixvevel.np.core.feed.FeedLoader
import com.ixvevel.np.core.fragment.BaseFragment
import com.ixvevel.np.core.view.ViewRecycler
import com.ixvevel.np.data.model.ads.AdInfo2
import com.ixvevel.np.data.model.feed.AdSlot
import com.ixvevel.np.data.model.rootfeed.FeedResponse
import com.ixvevel.np.data.model.master.MasterFeed
import com.ixvevel.np.data.model.poll.CategoryHolder
import com.ixvevel.np.data.model.section.Section
import com.ixvevel.np.nplogger.Logger
import com.ixvevel.np.shared.R
import com.ixvevel.np.shared.appwidget.AppWidgetUtils
import com.ixvevel.np.shared.helper.AdsManagerFactory
import com.ixvevel.np.shared.managers.AppConfigHelper
import com.ixvevel.np.shared.managers.AppConfigs
import com.ixvevel.np.shared.helper.DeeplinkParser
import com.ixvevel.np.shared.helper.NotificationStore
import com.ixvevel.np.shared.helper.PrefsHelper
import com.ixvevel.np.shared.managers.PubLanguage
import com.ixvevel.np.shared.push.PushNotificationUtils
import com.ixvevel.np.shared.rootfeed.RootFeedListener
import com.ixvevel.np.shared.screen.fragment.DetailArgs
import com.ixvevel.np.shared.screen.fragment.FragmentFactory
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer
import com.ixvevel.np.shared.screen.fragment.helper.FragmentHelper
import com.ixvevel.np.shared.session.SessionManager
import com.ixvevel.np.shared.ui.activity.DataHolder
import com.ixvevel.np.shared.ui.activity.FragmentContentActivity
import com.ixvevel.np.shared.ui.ads.AdsRequestManager
import com.ixvevel.np.shared.ui.widget.BottomBackFillAdView
import com.ixvevel.np.shared.ui.widget.LanguageFontTextView
import com.ixvevel.np.shared.utils.Analytics
import com.ixvevel.np.shared.utils.DeeplinkUtils
import com.ixvevel.np.shared.utils.DialogTexts
import com.ixvevel.np.shared.utils.ItemActions
import com.ixvevel.np.shared.utils.ListItemFactory
import com.ixvevel.np.shared.utils.SectionParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.LinkedList

class NotificationCenterFragment : BaseFragment<NotificationCenterFragment.ContentHolder>(), RootFeedListener, FeedLoader.Listener {

    /**
     * Stays false until the first feed delivery, or until the first deferred load runs. While it
     * is false, loadNotifications defers its work by 100 ms instead of handling it.
     */
    private var isLoaded: Boolean = false
    private var sectionId: String? = null
    /**
     * Null until the first accepted onSuccess. It guards against applying later root feeds, lets
     * onStart re-register with the store, and is passed to ListItemFactory for each detail row.
     */
    private var masterFeed: MasterFeed? = null

    private val trackingId = "NotificationCenter-01"
    private val title = "Notification Center"
    /**
     * Replaced by the translated title in onSuccess; used for the toolbar and as the name of the
     * Section handed to the detail screen.
     */
    private var sectionName = "Notification Center"
    /**
     * Created in onCreate, started in onViewHolderCreated, stopped in onStop, and destroyed and
     * nulled in onDestroy. onSuccess dereferences it with !!, so it must arrive between onCreate
     * and onDestroy.
     */
    private var adLoader: AdsRequestManager? = null

    /**
     * Lazy, so PubLanguage is resolved from the activity on first use rather than at construction,
     * when no activity is attached.
     */
    private val helperLazy = lazy {
        PubLanguage.from(activity)
    }
    private val pubLanguage by helperLazy

    /**
     * Refilled on each accepted onSuccess. While it is empty, insertAds returns the notification
     * list unchanged.
     */
    private val adSlots = ArrayList<AdSlot>()
    /**
     * Insertion order equals list order, so a key's index among the keys is its page in the detail
     * pager (see openDetail).
     */
    private val itemsByKey = LinkedHashMap<String, CategoryHolder>()
    /**
     * Holds the accumulated kept notifications without ad rows. Menu visibility, the clear action
     * and markAllRead all read this list.
     */
    private val notifications = ArrayList<JSONObject>()
    private val adapter = NotificationListAdapter()

    override fun getLayoutId(): Int {
        return R.layout.push_notification_listing
    }

    override fun getTitle(): String {
        return title
    }

    override fun createViewHolder(view: View): ContentHolder {
        return ContentHolder(view, R.id.recyclerView)
    }

    private fun setupAdapter() {
        adLoader = AdsManagerFactory.getInstance(activity).createAdsManager(activity, pubLanguage, DetailArgs.getAdInfo(arguments))
        setAdapter(adapter)
    }

    /**
     * The masterFeed check means only the first response is applied; later root feeds are ignored.
     */
    override fun onSuccess(response: FeedResponse) {
        if (isFragmentDetached() || masterFeed != null) {
            return
        }
        masterFeed = response.masterFeed
        adSlots.clear()
        adSlots.addAll(response.adsConfig.notificationAdSlots)
        sectionName = response.translations.notificationCenterTitle
        sectionId = response.translations.sectionId
        adapter.initAds(adLoader!!, pubLanguage)
        showTitle()
        // Registering only here means no notification is handled before ad slots, titles and the
        // master feed are known.
        NotificationStore.getInstance(activity).addListener(this)
    }

    /**
     * Filters a delivered page to the selected sections and the last day, then appends it to the
     * shared list. The age test reads "uuid" as a millisecond timestamp. With now = 100,000,000
     * and uuid = 13,600,000, the gap is 86,400,000, which is exactly one day, so the item is kept.
     * An item with no "uuid" throws JSONException and is skipped.
     */
    private fun addRecentNotifications(notifications: JSONArray) {
        val cachedSections = SectionParser.getSelectedSections(activity, LinkedHashSet<String>())
        val len = notifications.length()
        // A later page goes after the rows already kept, so all of them are shown.
        var position = this.notifications.size
        for (i in 0 until len) {
            try {
                val item = notifications.optJSONObject(i)
                if (PushNotificationUtils.isForSelectedSections(item, cachedSections)) {
                    val ts = System.currentTimeMillis()
                    val uuid = item.getString("uuid")
                    // Keep only notifications received within the last day.
                    if (ts - uuid.toLong() <= (24 * 60 * 60 * 1000)) {
                        item.put("listPos", position++)
                        // Kept items go into the fragment-wide list that is shown and used by the
                        // menu, clear-all and markAllRead.
                        this.notifications.add(item)
                    }
                }
            } catch (e: JSONException) {
                Logger.logException(e)
            }

        }

        // The whole accumulated list is passed on, so every page rebuilds all rows, not just the
        // new ones.
        showNotifications(this.notifications)
    }

    /**
     * Works on a copy and inserts one ad row per slot, in slot order, so each slot position is an
     * index in the list as it grows. With 5 items and slots at 2 and 4, the first ad makes the
     * list 6 long and the second lands at index 4. A slot whose position is not below the current
     * size is skipped, so with 5 items a slot at 5 adds nothing.
     */
    private fun insertAds(items: List<JSONObject>): List<JSONObject> {
        if (adSlots.size <= 0) return items
        val newList = ArrayList(items)
        for (slot in adSlots) {
            if (newList.size > slot.getPosition()) {
                try {
                    val item = JSONObject()
                    item.put("type", "ad")
                    item.put("slot", slot.getSlotName())
                    item.put("pos", 0)
                    newList.add(slot.getPosition(), item)
                } catch (e: JSONException) {
                    Logger.logException(e)
                }
            }
        }
        return newList
    }

    /**
     * position indexes the adapter list, which includes ad rows. Ad rows carry no "dl", so
     * optString yields an empty string and the click is ignored.
     */
    override fun onItemClick(
            position: Int,
            viewHolder: RecyclerView.ViewHolder,
            view: View,
            parent: RecyclerView
    ) {
        try {
            if (position >= adapter.itemCount) {
                return
            }
            val item = adapter.getItem(position)
            val dlUrl = item.optString("dl")
            if (dlUrl.isEmpty()) {
                return
            }
            val dl = DeeplinkUtils.appendSource(dlUrl, "notificationcenter")
            val td = DeeplinkParser.parse(activity, dl) ?: return
            when (td.getType()) {
                // These types open through handleDeeplink with the fragment title as the title.
                // Type 4 below differs only in using the notification's message as the title.
                24, 115, 118, 130, 111, 112, 121, 122, 102, 103, 104, 105, 106 -> {
                    val args = Bundle()
                    args.putString("title", title)
                    args.putString("sectionname", title)
                    ItemActions.handleDeeplink(activity, args, dl)
                }
                4 -> {
                    val args = Bundle()
                    args.putString("title", item.optString("message"))
                    args.putString("sectionname", title)
                    ItemActions.handleDeeplink(activity, args, dl)
                }
                else -> {
                    // Type 3 leaves here only for open modes 1 and 2. Any other mode falls through
                    // to the detail lookup below.
                    if (td.getType() == 3) {
                        val openMode = td.getOpenMode()
                        if (openMode == 1) {
                            ItemActions.openDeepLink(activity, dl, title)
                            return
                        } else if (openMode == 2) {
                            ItemActions.openUrl(activity, td.getId())
                            return
                        }
                    }
                    // Must match the "id:index" keys from buildListItems, where index is the
                    // position in the list given to the adapter (ad rows included), so position
                    // lines up with it.
                    val key = td.getId() + ":" + position
                    val holder = itemsByKey[key]
                    // A missing entry means buildListItems skipped that row. Such a row still
                    // opens by deeplink if it has a "plid"; otherwise nothing happens.
                    if (holder == null) {
                        Logger.debug("PushNotificationList", "No detail found for this item")
                        if (!TextUtils.isEmpty(item.optString("plid"))) {
                            ItemActions.openDeepLink(activity, dl, title)
                        }
                        return
                    }
                    openDetail(key, position)
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }

    /**
     * Opens the detail pager over every detail row. The start page is the key's index among the
     * map keys, so with keys ["a:0", "b:2", "c:3"] and key "b:2" it starts at page 1. Inline ads
     * are added to a copy of the holders before launch.
     */
    private fun openDetail(key: String, position: Int) {

        var args = DetailArgs.createDetailArgs(ArrayList(itemsByKey.keys).indexOf(key), "", "")
        args.putString("screenPath", arguments?.getString("screenPath"))
        args = DetailArgs.putPubLanguage(args, pubLanguage)
        args.putBoolean("is_from_notification", true)
        val adInfo = AdInfo2()
        adInfo.setSection("Home")
        val layouts: MutableList<List<CategoryHolder>> = ArrayList()
        val list: MutableList<CategoryHolder> = ArrayList(itemsByKey.values)
        insertInlineAds(activity, list, position)
        layouts.add(list)
        var section: Section? = null
        try {
            // Built by reflection; if that fails, the renderer is created with a null section and
            // the launch still proceeds.
            section = Section::class.java.newInstance()
            section!!.setName(sectionName)
            section!!.setTitle(title)
            section!!.setTrackingId("Home-01")
        } catch (e: InstantiationException) {
            Logger.logException(e)
        } catch (e: IllegalAccessException) {
            Logger.logException(e)
        }

        val renderer = if (section != null) ItemRenderer(section) else ItemRenderer(null)
        renderer.setItemLists(layouts)
        val renderers = LinkedList<ItemRenderer>()
        renderers.add(renderer)
        args = DetailArgs.putAdInfo(args, adInfo)
        args.putString("section_name_for_ads_webviews", "notificationcenter")
        args.putBoolean("loadAdAfterDetail", true)
        // The renderers reach the detail activity through DataHolder rather than through the
        // arguments bundle.
        FragmentContentActivity.launch(activity, args, "news_detail_content", DataHolder.put(renderers))
    }

    /**
     * Without a view holder nothing is shown until the next delivery, but markAllRead still runs,
     * so the items are marked read either way.
     */
    private fun showNotifications(items: List<JSONObject>) {
        if (getViewHolder() != null) {
            val adItems = insertAds(items)
            // The list that includes ads is used here, so the key indices match adapter positions
            // as onItemClick expects.
            buildListItems(adItems)
            adapter.setItems(activity, adItems)
            showEmptyState(adItems.isEmpty())
        }
        markAllRead()
    }

    /**
     * The clear icon is visible only while notifications exist. refreshMenu in handleResponse
     * makes this run again after each delivery.
     */
    override fun onCreateMenuItems(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateMenuItems(menu, inflater)
        inflater?.inflate(R.menu.menu_notification_center, menu)
        val clearStackMenu = menu?.findItem(R.id.action_clear_stack)
        clearStackMenu?.setIcon(AppWidgetUtils.getClearIcon(activity))
        clearStackMenu?.isVisible = notifications.size > 0

        val manageNotificationItem = menu?.findItem(R.id.action_manage_notification)
        manageNotificationItem?.setIcon(AppWidgetUtils.getSettingsIcon(activity))
    }

    /**
     * Undoes the root feed registration made in onViewHolderCreated.
     */
    override fun unregisterListeners() {
        super.unregisterListeners()
        AppConfigHelper.getRootFeedManager(activity).removeListener(this)
    }

    /**
     * The super result is returned for every item, including the two handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_manage_notification) {
            val args = DetailArgs.putPubLanguage(null, pubLanguage)
            val frag = FragmentFactory.getInstance(activity).create("manage_notification", args)
            FragmentHelper.open(activity, frag)
        } else if (id == R.id.action_clear_stack) {
            if (notifications.size > 0) {
                showClearStackDialog()
            } else {
                // When there is nothing to clear, a message is shown instead of the dialog.
                SectionParser.showMessage(pubLanguage.languageCode, activity, sectionId)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * msg is read by index: 0 is the dialog title, 1 the positive label and 2 the negative label.
     */
    private fun showClearStackDialog() {
        if (isFragmentDetached()) return
        val helper = AppConfigHelper.getStrings(activity)
        val msg = DialogTexts.getClearDialogTexts(activity, pubLanguage.languageCode
                , helper.getClearAllMessage(), helper.getYesText(), helper.getNoText())
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(msg[0])
        builder.setPositiveButton(msg[1]) { dialog, id -> onClearStackConfirmed(dialog, id) }
        builder.setNegativeButton(msg[2]) { dialog, id -> onClearStackCancelled(dialog, id) }
        builder.show()
    }

    /**
     * Only the store is cleared here; this method leaves the notifications list and the adapter as
     * they are.
     */
    private fun onClearStackConfirmed(dialog: DialogInterface, id: Int) {
        clearStack()
        dialog.cancel()
    }

    private fun onClearStackCancelled(dialog: DialogInterface, id: Int) {
        dialog.cancel()
    }

    /**
     * Each time the screen becomes visible, the bottom ad is reloaded, the screen is tracked, the
     * session is refreshed and the screen is recorded as last visited.
     */
    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        adLoader?.setVisible(isVisibleToUser)
        if (isVisibleToUser && activity != null) {
            loadBottomAd()
            Analytics.trackScreen(activity, "Notification Center/List")
            SessionManager.getInstance(activity).refresh()
            PrefsHelper.setLastVisitedScreen(activity, trackingId)
        }
    }

    private fun loadBottomAd() {
        try {
            getViewHolder()?.bottomAdView?.loadAd(adLoader, trackingId, title, 5)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }


    /**
     * Every feed delivery replaces the list; isLoaded is set first, so it is shown at once.
     */
    override fun onFeedLoaded(loader: FeedLoader, response: JSONArray) {
        isLoaded = true
        loadNotifications(response, true)
    }

    /**
     * Existing rows are kept on error; the empty view appears only when the adapter has nothing.
     */
    override fun onError(volleyError: VolleyError) {
        showEmptyState(adapter.itemCount <= 0)
    }

    override fun onStopListening() {
        // Pairs with the registration in onSuccess, or in onStart once the root feed is applied.
        NotificationStore.getInstance(activity).removeListener(this)
        super.onStopListening()
    }

    override fun onStart() {
        super.onStart()
        // Re-registers after onStopListening removed the listener. Before the first onSuccess this
        // is skipped, so registration still waits for the master feed.
        if (masterFeed != null) NotificationStore.getInstance(activity).addListener(this)
    }

    /**
     * With clearList true (a full delivery) the accumulated list is emptied first. A non-empty
     * response is filtered and appended, and its system notifications are cancelled. An empty
     * response on a full delivery also pushes the empty list to the map and the adapter, so old
     * rows disappear.
     */
    private fun handleResponse(response: JSONArray?, clearList: Boolean) {
        if (clearList) {
            notifications.clear()
        }
        if (response != null && response.length() > 0) {
            addRecentNotifications(response)
            cancelNotifications(response)
        } else {
            if (clearList) {
                buildListItems(notifications)
                adapter.setItems(activity, notifications)
            }
            showEmptyState(true)
        }
        refreshMenu()
    }

    /**
     * The progress bar is hidden in both branches, so any outcome ends the loading state.
     */
    private fun showEmptyState(show: Boolean) {
        if (isFragmentDetached()) return
        if (show) {
            getViewHolder()?.emptyView?.text = AppConfigHelper.getStrings(context).getNoNotificationText()
            getViewHolder()?.emptyView?.let { ViewRecycler.show(it) }
        } else {
            getViewHolder()?.emptyView?.let { ViewRecycler.hide(it) }
        }

        ViewRecycler.hide(getViewHolder()?.progressBar)
    }

    override fun onLoadMore(loader: FeedLoader, response: JSONArray) {
        loadNotifications(response, false)
    }

    /**
     * Before the first load, the work is posted 100 ms later on the current thread's Looper.
     * loadNotificationsDelayed sets isLoaded and re-enters, and the second pass reaches
     * handleResponse.
     */
    private fun loadNotifications(response: JSONArray, clearList: Boolean) {
        if (!isLoaded) {
            Handler().postDelayed({ this.loadNotificationsDelayed(response, clearList) }, 100)
        } else {
            handleResponse(response, clearList)
        }
    }

    private fun loadNotificationsDelayed(response: JSONArray, clearList: Boolean) {
        // A deferred call that runs after isLoaded became true does nothing, so only the first
        // deferred delivery is handled this way.
        if (!isLoaded) {
            isLoaded = true
            loadNotifications(response, clearList)
        }
    }

    /**
     * Rebuilds the detail map from scratch. A row gets no entry when it has no "dl", its deeplink
     * fails to parse or is unsupported, or its type is in the list below. Other rows are keyed
     * "id:index"; an item with id "x" at index 3 becomes "x:3". Only UnsupportedEncodingException
     * is caught per item.
     */
    private fun buildListItems(items: List<JSONObject>) {
        itemsByKey.clear()
        val size = items.size
        for (index in 0 until size) {
            try {
                val item = items[index]
                val dl = item.optString("dl")
                if (TextUtils.isEmpty(dl)) {
                    continue
                }
                val td = DeeplinkParser.parse(activity, dl) ?: continue
                if (td.isUnsupported()) {
                    continue
                }
                val itemType = td.getType()

                // These types are not opened in the detail pager.
                when (itemType) {
                    0, 4, 24, 118, 130, 111, 112, 114, 115, 121, 122, 102, 103, 104, 105, 106 -> {
                    }
                    else -> {
                        val primaryKey = "${td.getId()}:$index"
                        val message = item.optString("message")
                        val holder = ListItemFactory.create(td.getType(), masterFeed, message, td)
                        itemsByKey[primaryKey] = holder
                    }
                }
            } catch (e: UnsupportedEncodingException) {
                Logger.logException(e)
            }

        }
    }

    private fun showTitle() {
        SectionParser.setToolbarTitle(this, sectionName, pubLanguage.languageCode)
    }

    /**
     * The empty view is shown at once when the adapter is empty, for example on a recreated view
     * before any delivery.
     */
    override fun onViewHolderCreated(holder: ContentHolder, savedState: Bundle?) {
        super.onViewHolderCreated(holder, savedState)
        AppConfigHelper.getRootFeedManager(activity).addListener(this, false)
        showTitle()
        adLoader?.start()
        showEmptyState(adapter.itemCount <= 0)
    }

    /**
     * Inserts the ad config into the holder list up to getAdRepeatCount times, starting from
     * index. shift becomes 1 only after a successful insert. With index 1, offset 3 and 20 items,
     * inserts land at 4 and then at 4 + 3 + 1 = 8. A position at or past the size is skipped but
     * still advances.
     */
    private fun insertInlineAds(
            context: Context?,
            items: MutableList<CategoryHolder>,
            index: Int
    ) {
        try {
            val config = AppConfigs.getInstance(activity).getAdConfig()
            if (config != null && config.isEnabled()) {
                val frequency = AppConfigs.getInstance(context).getAdRepeatCount()
                var position = index
                var shift = 0
                for (i in 0 until frequency) {
                    position += config.getOffset() + shift
                    if (position < items.size) {
                        items.add(position, config)
                        shift = 1
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Runs over the raw response, including items addRecentNotifications filtered out. It cancels
     * each tray notification with a non-negative display index by its "displayPushId" (optInt
     * gives 0 when missing), then cancels id 1004 in every case.
     */
    private fun cancelNotifications(response: JSONArray) {
        try {
            if (isFragmentDetached()) return

            val manager = requireActivity().getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            val len = response.length()
            for (i in 0 until len) {
                val item = response.optJSONObject(i)
                val pos = PushNotificationUtils.getDisplayIndex(item)
                if (pos >= 0) {
                    manager.cancel(item.optInt("displayPushId"))
                }
            }
            manager.cancel(1004)
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }

    private fun clearStack() {
        NotificationStore.getInstance(activity).clearAll()
    }

    /**
     * Mark notifications are read.
     */
    private fun markAllRead() {
        // Rows whose "isRead" is missing or false are set to true and collected. Rows already true
        // are left out. These are the same JSONObject instances the adapter shows. markAsRead
        // receives the list even when it is empty.
        val length = notifications.size
        if (length <= 0) return
        val readNotifs = ArrayList<JSONObject>()
        val failedItems = ArrayList<JSONObject>()
        for (pos in 0 until length) {
            try {
                val item = notifications[pos]
                if (item.has("isRead")) {
                    if (!item.getBoolean("isRead")) {
                        item.remove("isRead")
                        item.put("isRead", true)
                        readNotifs.add(item)
                    }
                } else {
                    item.put("isRead", true)
                    readNotifs.add(item)
                }
                if (TextUtils.isEmpty(item.optString("url"))
                    && !TextUtils.isEmpty(item.optString("dl"))
                    && !item.optBoolean("urlNotAvailable", false)) {
                    failedItems.add(item)
                }
            } catch (e: JSONException) {
                Logger.logException(e)
            }

        }
        NotificationStore.getInstance(activity).markAsRead(readNotifs)
    }

    override fun onStop() {
        adLoader?.stop()
        super.onStop()
    }

    /**
     * Every view is looked up as nullable and used only through safe calls, so a layout without
     * one of them still works.
     */
    inner class ContentHolder(fragmentView: View, rvId: Int) :
            BaseFragment.BaseHolder(fragmentView, rvId) {
        val progressBar: ProgressBar? = fragmentView.findViewById(R.id.progressBar)
        val emptyView: LanguageFontTextView? = fragmentView.findViewById(R.id.tv_no_data_found)
        val bottomAdView: BottomBackFillAdView? = fragmentView.findViewById(R.id.bottomAdView)

        init {
            // Uses pubLanguage, so the holder must be created only while the fragment is attached.
            emptyView?.setLanguage(pubLanguage.languageCode)
            ViewRecycler.hide(emptyView)
        }

        override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
            return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    /**
     * The adapter and ad manager are created here, before any view exists, so onViewHolderCreated
     * and onSuccess can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAdapter()
    }

    /**
     * After nulling, the remaining adLoader?. calls do nothing.
     */
    override fun onDestroy() {
        adLoader?.destroy()
        adLoader = null
        super.onDestroy()
    }

    override fun getSpanCount(): Int {
        return AppWidgetUtils.getColumnCount(activity)
    }

    override fun isMenuEnabled(): Boolean {
        return true
    }
}
