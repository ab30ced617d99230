package com.ixvevel.np.recycler.adapters.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.np.networking.RequestQueue;

/**
 * A part of a list: an adapter that can stand alone or be one of the parts of an AdapterGroup.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public <V extends View> V findView(int id) {
            return itemView.findViewById(id);
        }
    }

    /** The part of a list that shows a row, and the row's position within that part. */
    public static class AdapterItem {
        public final ItemAdapter adapter;
        public final int position;

        public AdapterItem(ItemAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
    }

    private RequestQueue requestQueue;
    private int adapterId;

    /** The id a screen tells this part's rows apart by (0 when unset). */
    public int getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(int adapterId) {
        this.adapterId = adapterId;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /** The columns the row at position spans in a grid of spanCount: the whole width by default. */
    public int getSpanSize(int position, int spanCount) {
        return spanCount;
    }

    /** The data of a row, or null when the row has none. */
    public Object getItem(int position) {
        return null;
    }

    public AdapterItem getAdapterItem(int position) {
        return new AdapterItem(this, position);
    }
}
