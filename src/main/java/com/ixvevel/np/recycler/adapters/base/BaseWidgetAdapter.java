package com.ixvevel.np.recycler.adapters.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A list part of one row (a widget) drawn from a layout. Subclasses make and fill the row in
 * createWidgetHolder and bindWidget, and may show more rows.
 */
public class BaseWidgetAdapter extends ItemAdapter {
    private final int layoutId;

    public BaseWidgetAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getItemCount() {
        return getWidgetItemCount();
    }

    /** The rows the widget shows: one, unless a subclass has nothing to show yet. */
    public int getWidgetItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createWidgetHolder(parent.getContext(), parent, layoutId, viewType);
    }

    public RecyclerItems.BaseWidgetViewHolder createWidgetHolder(Context context, ViewGroup parent, int layoutId, int viewType) {
        return new RecyclerItems.BaseWidgetViewHolder(layoutId, context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindWidget(holder, position);
    }

    public void bindWidget(ViewHolder holder, int position) {
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        if (holder instanceof RecyclerItems.BaseWidgetViewHolder) ((RecyclerItems.BaseWidgetViewHolder) holder).onDestroy();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
