/*
 * Forwards view types, holder creation, binding and attach callbacks to the wrapped adapter, while
 * capping how many rows it shows. Its own observer on the wrapped adapter answers each insert,
 * removal or range change with a full reset. It then tells the outside observer that the old shown
 * rows were removed and the new ones inserted. shownCount remembers the count last reported, so
 * the removal names what the outside observer last heard.
 */
package com.ixvevel.np.recycler.adapters.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the rows of another adapter in a list of its own, at most initialPosition of them (all when
 * it is -1). Each change of the wrapped adapter is told to the given observer as its rows removed
 * and the new ones inserted, so that a row hosting this list can show or hide itself.
 */
public class WrapperAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    private final ItemAdapter adapter;
    private final RecyclerView.AdapterDataObserver observer;
    /**
     * -1 means no cap; a value of 0 or more caps the rows shown.
     */
    private int initialPosition = -1;
    /**
     * The shown count last reported to the outside observer.
     */
    private int shownCount;

    public WrapperAdapter(ItemAdapter adapter, RecyclerView.AdapterDataObserver observer) {
        this.adapter = adapter;
        this.observer = observer;
        // With no wrapped adapter the count stays 0 and no observer is registered.
        if (adapter == null) return;
        shownCount = getItemCount();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // For example, with a cap of 3, going from 2 items to 5 reports rows 0 to 1
                // removed, then rows 0 to 2 inserted.
                int old = shownCount;
                shownCount = getItemCount();
                notifyDataSetChanged();
                // Removal is reported before insertion, and only for counts above zero, so an
                // empty-to-empty change reports nothing.
                if (old > 0) WrapperAdapter.this.observer.onItemRangeRemoved(0, old);
                if (shownCount > 0) WrapperAdapter.this.observer.onItemRangeInserted(0, shownCount);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // A change within a range is handled like a full change.
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                onChanged();
            }
        });
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
        // Updates the remembered count to the new cap without notifying anyone. The next change
        // reports its removal against this count.
        shownCount = getItemCount();
    }

    @Override
    public int getItemCount() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // With 10 items, a cap of 4 shows 4, a cap of 0 shows none, and -1 shows all 10.
        return initialPosition < 0 ? count : Math.min(count, initialPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions pass through unchanged, because the rows shown are the wrapped adapter's first
        // ones.
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public ItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapter.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemAdapter.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemAdapter.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }
}
