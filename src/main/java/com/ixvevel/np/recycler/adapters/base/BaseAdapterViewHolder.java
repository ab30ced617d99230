/*
 * Holds the items of one list part, one row each, and leaves making and filling rows to
 * subclasses. onCreateViewHolder receives no position, so getItemViewType stores the last position
 * it was asked about and onCreateViewHolder passes that position on. While attached to a
 * RecyclerView, the part keeps a reference to the list and adds a shared decoration. That
 * decoration lets each BaseWidgetViewHolder row set its own offsets. Rows coming on or off screen
 * are reported to their holders.
 */
package com.ixvevel.np.recycler.adapters.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list part that shows a list of items, one row each. Subclasses make rows in onCreateItemHolder
 * (told the position whose view type asked for the row) and fill them in bindItem.
 */
public abstract class BaseAdapterViewHolder<T> extends ItemAdapter {
    protected final int itemLayoutId;
    private final List<T> items = new ArrayList<>();
    /**
     * Written by getItemViewType and read by onCreateViewHolder. It holds the position of the most
     * recent getItemViewType call.
     */
    private int typePosition;

    public BaseAdapterViewHolder(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public void setItems(Context context, List<T> newItems) {
        // The items are copied into this list; a null list leaves the part empty.
        items.clear();
        if (newItems != null) items.addAll(newItems);
        // A full reset, so every row binds again.
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The view type of a row; the item layout unless a subclass tells rows apart. */
    protected int getViewTypeForItem(int position, T data) {
        // By default every row shares one type, the layout id.
        return itemLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        typePosition = position;
        return getViewTypeForItem(position, items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent.getContext(), parent, viewType, typePosition);
    }

    protected abstract RecyclerItems.BaseWidgetViewHolder onCreateItemHolder(Context context, ViewGroup parent, int layoutType, int position);

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cast expects every holder of this part to come from onCreateItemHolder.
        bindItem((RecyclerItems.BaseWidgetViewHolder) holder, position, items.get(position));
    }

    protected abstract void bindItem(RecyclerItems.BaseWidgetViewHolder holder, int position, T data);

    private RecyclerView recyclerView;

    /** Whether the list showing these rows is on screen. */
    public boolean isScreenVisible() {
        return recyclerView != null && recyclerView.isShown();
    }

    public ImageManager imageManager() {
        return ImageManager.getInstance();
    }

    /**
     * A single static decoration shared by all instances. It sets offsets only for
     * BaseWidgetViewHolder rows, and asks each row for them.
     */
    private static final RecyclerView.ItemDecoration ROW_OFFSETS = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder instanceof RecyclerItems.BaseWidgetViewHolder) {
                ((RecyclerItems.BaseWidgetViewHolder) holder).getItemOffsets(outRect, parent.getLayoutManager(), parent.getWidth(), parent.getHeight());
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept for isScreenVisible and cleared again on detach.
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(ROW_OFFSETS);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(ROW_OFFSETS);
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // Only BaseWidgetViewHolder rows get the on-screen and off-screen callbacks.
        if (holder instanceof RecyclerItems.BaseWidgetViewHolder) ((RecyclerItems.BaseWidgetViewHolder) holder).onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        if (holder instanceof RecyclerItems.BaseWidgetViewHolder) ((RecyclerItems.BaseWidgetViewHolder) holder).onDetached();
    }
}
