/*
 * Joins part adapters into one RecyclerView adapter by laying their rows end to end. A global
 * position is turned into a part and a local position by walking the parts and subtracting each
 * part's row count. View types are remapped through a table of (part, local type) pairs, so types
 * of different parts never clash, and onCreateViewHolder looks the pair back up. Each part gets a
 * PartObserver that shifts its change notices by the part's current offset. Parts without a
 * request queue take the group's, both when they are added and when the group's queue is set.
 */
package com.ixvevel.np.recycler.adapters.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.np.networking.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list made of parts, shown one after another: each part is an ItemAdapter, possibly a group
 * itself. Changes a part announces reach the list at the part's place.
 */
public class AdapterGroup extends ItemAdapter {
    /**
     * The order of this list is the display order. Offsets are recomputed from it on every lookup,
     * so each lookup walks the parts.
     */
    private final List<ItemAdapter> adapters = new ArrayList<>();
    /**
     * Kept so removeAdapter can unregister exactly the observer it registered.
     */
    private final Map<ItemAdapter, RecyclerView.AdapterDataObserver> observers = new HashMap<>();
    /** Global view type -> {part, the part's own view type}. */
    private final List<Object[]> viewTypes = new ArrayList<>();

    public void addAdapter(ItemAdapter adapter) {
        insertAdapter(adapters.size(), adapter);
    }

    public void insertAdapter(int index, ItemAdapter adapter) {
        // index counts parts, not rows.
        adapters.add(index, adapter);
        // The observer is registered before the insert is announced, so any later change of the
        // part is forwarded.
        RecyclerView.AdapterDataObserver observer = new PartObserver(adapter);
        observers.put(adapter, observer);
        adapter.registerAdapterDataObserver(observer);
        // A part that already has its own queue keeps it.
        if (adapter.getRequestQueue() == null) adapter.setRequestQueue(getRequestQueue());
        int count = adapter.getItemCount();
        // An empty part adds no rows and announces nothing. The offset is measured after the part
        // is in the list. For example, inserting a part of 3 rows at index 1, after a part of 5
        // rows, announces rows 5 to 7.
        if (count > 0) notifyItemRangeInserted(offsetOf(adapter), count);
    }

    /** Parts without a queue of their own send their requests through the group's. */
    @Override
    public void setRequestQueue(RequestQueue requestQueue) {
        super.setRequestQueue(requestQueue);
        for (ItemAdapter part : adapters) if (part.getRequestQueue() == null) part.setRequestQueue(requestQueue);
    }

    public void removeAdapter(ItemAdapter adapter) {
        int index = adapters.indexOf(adapter);
        // A part that is not in the group is ignored.
        if (index < 0) return;
        // The offset and count are measured before the part is taken out, since afterwards it has
        // no place in the list.
        int start = offsetOf(adapter);
        int count = adapter.getItemCount();
        adapters.remove(index);
        // Unregistering stops any later change of the removed part from reaching this list.
        adapter.unregisterAdapterDataObserver(observers.remove(adapter));
        if (count > 0) notifyItemRangeRemoved(start, count);
    }

    public List<ItemAdapter> getAdapters() {
        return adapters;
    }

    public ItemAdapter getAdapter(int index) {
        return adapters.get(index);
    }

    public int getAdapterCount() {
        return adapters.size();
    }

    /**
     * Returns the sum of the rows of all parts before this one, matched by identity, or -1 when
     * the part is not in the group.
     */
    private int offsetOf(ItemAdapter adapter) {
        int offset = 0;
        for (ItemAdapter part : adapters) {
            if (part == adapter) return offset;
            offset += part.getItemCount();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ItemAdapter part : adapters) count += part.getItemCount();
        return count;
    }

    /** The innermost part that shows the row, with the row's position in it. */
    @Override
    public AdapterItem getAdapterItem(int position) {
        // This recurses into nested groups. With parts of 2 and 3 rows, position 3 becomes row 1
        // of the second part. A position past the end gives null.
        for (ItemAdapter part : adapters) {
            int count = part.getItemCount();
            if (position < count) return part.getAdapterItem(position);
            position -= count;
        }
        return null;
    }

    /** A row spans what its part asks for it. */
    @Override
    public int getSpanSize(int position, int spanCount) {
        // Only the direct part is asked; if that part is a group itself, it resolves the position
        // further.
        AdapterItem item = partAt(position);
        return item.adapter.getSpanSize(item.position, spanCount);
    }

    /** The span lookup of a grid of spanCount columns: each row spans what its part asks. */
    public androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup createSpanLookup(final int spanCount) {
        return new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each call walks the parts again, so one lookup stays right as parts are added or
                // removed.
                return AdapterGroup.this.getSpanSize(position, spanCount);
            }
        };
    }

    private AdapterItem partAt(int position) {
        for (ItemAdapter part : adapters) {
            int count = part.getItemCount();
            if (position < count) return new AdapterItem(part, position);
            position -= count;
        }
        throw new IndexOutOfBoundsException("No row " + position);
    }

    @Override
    public Object getItem(int position) {
        AdapterItem item = partAt(position);
        return item.adapter.getItem(item.position);
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = partAt(position);
        int type = item.adapter.getItemViewType(item.position);
        // A pair seen before keeps its global number. The first new pair gets 0 and the next new
        // pair gets 1. Entries are never removed, so a removed part's pairs keep their numbers.
        for (int i = 0; i < viewTypes.size(); i++) {
            Object[] entry = viewTypes.get(i);
            // The part is compared by identity, so two instances of the same part class get
            // separate global types.
            if (entry[0] == item.adapter && (int) entry[1] == type) return i;
        }
        viewTypes.add(new Object[]{item.adapter, type});
        return viewTypes.size() - 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is an index into the table, issued earlier by getItemViewType.
        Object[] entry = viewTypes.get(viewType);
        return ((ItemAdapter) entry[0]).onCreateViewHolder(parent, (int) entry[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdapterItem item = partAt(position);
        // The holder was made by this same part, because its view type maps back to that part.
        item.adapter.onBindViewHolder(holder, item.position);
    }

    private class PartObserver extends RecyclerView.AdapterDataObserver {
        private final ItemAdapter part;

        PartObserver(ItemAdapter part) {
            this.part = part;
        }

        @Override
        public void onChanged() {
            // A full reset of one part resets the whole group's list.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            // The offset is measured when the notice arrives, so it counts the parts present at
            // that moment.
            notifyItemRangeChanged(offsetOf(part) + start, count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            notifyItemRangeChanged(offsetOf(part) + start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyItemRangeInserted(offsetOf(part) + start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyItemRangeRemoved(offsetOf(part) + start, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            // A move is passed on as a full reset instead of being shifted to group positions.
            notifyDataSetChanged();
        }
    }
}
