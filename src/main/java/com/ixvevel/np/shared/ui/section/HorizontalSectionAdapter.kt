/*
 * Shows a list adapter as a single row of an outer list, inside a horizontal RecyclerView that
 * sits in the row's layout. Config holds the wrapped ItemAdapter, view ids, header text and
 * listeners, and is filled in through Config.Builder. The inner adapter is wrapped in a
 * WrapperAdapter whose observer reports insertions and removals back to the outer list. While the
 * user scrolls, the first visible position is stored, and it is restored on each bind. Item
 * clicks, header clicks and child view clicks all go to the configured OnItemClickListener, along
 * with sectionInfo.
 */
package com.ixvevel.np.shared.ui.section

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvevel.np.networking.RequestQueue
import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter
import com.ixvevel.np.recycler.adapters.base.ItemAdapter
import com.ixvevel.np.recycler.adapters.base.RecyclerItems as RecyclerAdapter
import com.ixvevel.np.recycler.adapters.base.WrapperAdapter
import com.ixvevel.np.recycler.OnRecyclerItemClickListener
import com.ixvevel.np.recycler.setOnRecyclerItemClickListener
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer

/**
 * spanCount from the Config goes to the base widget adapter, and the other Config fields are read
 * on each bind, so later changes to the Config object take effect at the next bind.
 */
class HorizontalSectionAdapter(private val config: Config) : BaseWidgetAdapter(config.spanCount), OnRecyclerItemClickListener, View.OnClickListener {
    /**
     * Wraps config.adapter with the observer built in init. That observer only handles insertions
     * and removals, and each of them calls notifyDataChanged on this outer adapter.
     */
    private var adapter: WrapperAdapter?
    var sectionInfo: ItemRenderer? = null
    /**
     * Adapter position of the first visible inner item, kept across rebinds so a recycled row
     * scrolls back to where the user left it.
     */
    private var scrollOffset = 0
    private val scrollListener: RecyclerView.OnScrollListener
    /**
     * The one outer observer this adapter tracks. See registerAdapterDataObserver.
     */
    private var dataObserver: RecyclerView.AdapterDataObserver? = null

    init {
        val dataSetObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyDataChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyDataChanged()
            }
        }
        adapter = WrapperAdapter(config.adapter, dataSetObserver)
        adapter?.setInitialPosition(config.initialPosition)
        // Updates scrollOffset on every scroll event, using getFirstVisibleItemPosition on the
        // inner list.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                scrollOffset = getFirstVisibleItemPosition(rv)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    public override fun bindWidget(holder: ItemAdapter.ViewHolder?, pos: Int) {
        super.bindWidget(holder, pos)
        val rv = holder?.findView(config.recyclerViewId) as RecyclerView
        // The header is set up only when both a header view id and non-empty text are given.
        // Otherwise the header view is left exactly as the layout defines it.
        if (config.headerViewId != 0 && !TextUtils.isEmpty(config.headerText)) {
            val headerView = holder!!.findView(config.headerViewId) as TextView
            headerView.visibility = View.VISIBLE
            headerView.text = config.headerText
            headerView.setOnClickListener(this)
        }
        // A recycled row keeps its layout manager, so this block runs once per inner RecyclerView.
        // Because of that, the spacing decoration and the child click listeners are not added a
        // second time on rebind.
        if (rv.layoutManager == null) {
            val lm = LinearLayoutManager(rv.context)
            lm.orientation = RecyclerView.HORIZONTAL
            lm.initialPrefetchItemCount = 3
            rv.layoutManager = lm
            rv.setHasFixedSize(true)
            rv.setScrollingTouchSlop(5)
            rv.isNestedScrollingEnabled = false
            if (config.extras != null) {
                // The "paddingRight" extra must hold an Int, because the value is cast directly.
                val hasPadding = config.extras!!.containsKey("paddingRight")
                if (hasPadding) {
                    val paddingRight = config.extras!!["paddingRight"] as Int
                    rv.addItemDecoration(SpacingDecoration(paddingRight))
                }
            }
            if (config.overScrollEnabled == true) {
                rv.overScrollMode = View.OVER_SCROLL_NEVER
            }
            if (config.itemClickListener != null) {
                if (config.childViewIds != null) {
                    // Each child view gets this adapter as its click listener and the inner
                    // RecyclerView as its tag, so onClick receives that view.
                    for (resId in config.childViewIds!!) {
                        val itemView: View = holder!!.findView(resId)
                        itemView.setOnClickListener(this)
                        itemView.tag = rv
                    }
                }
            }
        }
        rv.setOnRecyclerItemClickListener(this)
        // Removing the listener before adding it again keeps exactly one scroll listener per inner
        // list, however often the row is rebound.
        rv.removeOnScrollListener(scrollListener)
        rv.adapter = adapter
        // Restores the stored position, which is 0 until the user has scrolled.
        rv.scrollToPosition(scrollOffset)
        rv.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onItemClick(position: Int, vh: RecyclerView.ViewHolder, view: View, parent: RecyclerView) {
        if (config.itemClickListener != null) {
            config.itemClickListener!!.onItemClick(this, position, vh, view, parent, sectionInfo)
        }
    }

    /**
     * Passes the same request queue down to the wrapped adapter, so inner items load through it
     * too.
     */
    override fun setRequestQueue(queue: RequestQueue?) {
        super.setRequestQueue(queue)
        if (config.adapter != null) {
            config.adapter!!.setRequestQueue(queue)
        }
    }

    override fun createWidgetHolder(ctx: Context, parent: ViewGroup, layoutId: Int, viewType: Int): RecyclerAdapter.BaseWidgetViewHolder {
        return ItemListViewHolder(layoutId, ctx, parent)
    }

    override fun onClick(v: View?) {
        if (config.itemClickListener != null) {
            config.itemClickListener!!.onClick(this, v!!, sectionInfo)
        }
    }

    val itemAdapter: ItemAdapter?
        get() = config.adapter

    /**
     * Only one outer observer is kept at a time. Registering a new one first unregisters the
     * previous one.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        if (dataObserver != null) {
            unregisterAdapterDataObserver(dataObserver!!)
        }
        dataObserver = observer
        super.registerAdapterDataObserver(observer)
    }

    /**
     * The whole section takes one row while the inner adapter has items and disappears when it is
     * empty or missing. For example, 12 inner items give 1, and 0 items give 0.
     */
    override fun getWidgetItemCount(): Int {
        return if (config.adapter != null && config.adapter!!.itemCount > 0) {
            1
        } else 0
    }

    /**
     * Clears the tracked observer whichever observer is passed in.
     */
    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        dataObserver = null
        super.unregisterAdapterDataObserver(observer)
    }

    // A position of -1, or a list without children, falls back to 0
    fun getFirstVisibleItemPosition(rv: RecyclerView?): Int {
        // Reads child index 0 of the list directly instead of asking the layout manager. A null
        // list also yields 0, because the missing child returns early.
        var firstVisibleItem = 0
        val child = rv?.getChildAt(0)
        val position: Int? = rv?.getChildAdapterPosition(child ?: return firstVisibleItem)
        if (position != -1) {
            firstVisibleItem = position!!
        }
        return firstVisibleItem
    }

    /**
     * Mutable settings shared by reference between the builder and the adapter. Fields with a
     * private setter keep their defaults unless they are set inside Config: extras starts as an
     * empty map, and childViewIds, overScrollEnabled and offsetListener start as null.
     */
    class Config {
        var spanCount = 0
        var adapter: ItemAdapter? = null
        var itemClickListener: OnItemClickListener? = null
        var childViewIds: List<Int>? = null
            private set
        /**
         * Passed to WrapperAdapter.setInitialPosition in init, and -1 is the default.
         */
        var initialPosition = -1
        var extras: HashMap<String, Any>? = HashMap()
            private set
        var recyclerViewId = 0
        var headerViewId = 0
        var headerText: String? = null
        var overScrollEnabled: Boolean? = null
            private set
        var offsetListener: OnItemOffsetListener? = null
            private set

        /**
         * Each with-method writes straight into the wrapped Config. A second call to build throws
         * NullPointerException, while calls to the with-methods after build still change the
         * Config that was returned.
         */
        class Builder(private val config: Config) {
            private var built = false

            fun build(): Config {
                if (built) throw NullPointerException("Object already built. Please create a new instance of Builder ")
                built = true
                return config
            }

            fun withAdapter(adapter: ItemAdapter?): Builder {
                config.adapter = adapter
                return this
            }

            fun withRecyclerViewId(id: Int): Builder {
                config.recyclerViewId = id
                return this
            }

            fun withSpanCount(spanCount: Int): Builder {
                config.spanCount = spanCount
                return this
            }

            fun withInitialPosition(initialPosition: Int): Builder {
                config.initialPosition = initialPosition
                return this
            }

            fun withHeaderText(headerText: String?): Builder {
                config.headerText = headerText
                return this
            }

            fun withHeaderViewId(headerViewId: Int): Builder {
                config.headerViewId = headerViewId
                return this
            }

            fun withItemClickListener(listener: OnItemClickListener): Builder {
                config.itemClickListener = listener
                return this
            }
        }

        companion object {
            fun newBuilder(): Builder {
                return Builder(Config())
            }
        }
    }

    interface OnItemOffsetListener {
        fun applyOffsets(outRect: Rect, parent: RecyclerView.LayoutManager?, position: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: HorizontalSectionAdapter, position: Int, vh: RecyclerView.ViewHolder, view: View, parent: RecyclerView, sectionInfo: ItemRenderer?)
        fun onClick(adapter: HorizontalSectionAdapter, view: View, sectionInfo: ItemRenderer?)
    }

    // Adds the given spacing to the right of the last item
    inner class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Uses state.itemCount, the count known to the current layout pass. For example, with
            // 8 items only position 7 gets the right offset, and other items keep their existing
            // offsets.
            val position = parent.getChildAdapterPosition(view)
            val itemCount = state.itemCount
            if (itemCount > 0) {
                val lastItemPosition = itemCount - 1
                if (position == lastItemPosition) {
                    outRect.right = spacing
                }
            }
        }
    }

    /**
     * Looks up the inner RecyclerView once, when the holder is created, using
     * config.recyclerViewId.
     */
    inner class ItemListViewHolder(layoutId: Int, context: Context, parent: ViewGroup) : RecyclerAdapter.BaseWidgetViewHolder(layoutId, context, parent) {
        private val recyclerView: RecyclerView = findView(config.recyclerViewId)
        override fun applyItemOffsets(outRect: Rect?, parent: RecyclerView.LayoutManager?, position: Int, column: Int) {
            super.applyItemOffsets(outRect, parent, position, column)
            // Runs after the base offsets, so an offset listener can override what the base class
            // wrote into outRect.
            if (config.offsetListener != null) {
                config.offsetListener!!.applyOffsets(outRect!!, parent, position)
            }
        }

        private fun clearAdapter() {
            recyclerView.adapter = null
        }

        override fun onDestroy() {
            // Detaching the inner adapter is posted to the list's message queue, so it runs after
            // super.onDestroy instead of in the middle of it.
            recyclerView.post { clearAdapter() }
            super.onDestroy()
        }

    }
}
