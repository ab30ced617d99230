package com.ixvevel.np.recycler.adapters.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Hears taps on the rows of a RecyclerView: the row's position, its holder and view, and the list. */
public interface OnAdapterItemClickListener {
    void onItemClick(int position, RecyclerView.ViewHolder holder, View view, RecyclerView parent);
}
