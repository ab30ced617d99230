package com.ixvevel.np.recycler.adapters.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A list part that shows a list of items, one row each. Subclasses make rows in onCreateItemHolder
 * (told the position whose view type asked for the row) and fill them in bindItem.
 */
public abstract class BaseAdapterViewHolder<T> extends ItemAdapter {
    protected final int itemLayoutId;
    private final List<T> items = new ArrayList<>();
    private int typePosition;

    public BaseAdapterViewHolder(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public void setItems(Context context, List<T> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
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
        bindItem((RecyclerItems.BaseWidgetViewHolder) holder, position, items.get(position));
    }

    protected abstract void bindItem(RecyclerItems.BaseWidgetViewHolder holder, int position, T data);
}
