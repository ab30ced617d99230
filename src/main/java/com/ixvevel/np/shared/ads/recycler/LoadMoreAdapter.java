package com.ixvevel.np.shared.ads.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixvevel.np.recycler.adapters.base.ItemAdapter;
import com.ixvevel.np.shared.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The footer of a paged list: one loading row while a later page is on its way, one row with a
 * retry button once such a page failed, and no row otherwise.
 */
public class LoadMoreAdapter extends ItemAdapter {
    public interface RetryListener {
        void onRetry();
    }

    private final int loadingLayoutId;
    private final int failedLayoutId;
    private final RetryListener retryListener;
    private final Set<Integer> pendingPages = new HashSet<>();
    private final Set<Integer> failedPages = new HashSet<>();

    public LoadMoreAdapter(int loadingLayoutId, int failedLayoutId, RetryListener retryListener) {
        this.loadingLayoutId = loadingLayoutId;
        this.failedLayoutId = failedLayoutId;
        this.retryListener = retryListener;
    }

    public void onPageRequested(int page) {
        pendingPages.add(page);
        failedPages.remove(page);
        notifyDataSetChanged();
    }

    public void onPageLoaded(int page) {
        pendingPages.remove(page);
        failedPages.remove(page);
        notifyDataSetChanged();
    }

    /** Only a page this footer waited for shows the retry row. */
    public void onPageFailed(int page) {
        if (pendingPages.remove(page)) failedPages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return failedPages.isEmpty() && pendingPages.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return failedPages.isEmpty() ? loadingLayoutId : failedLayoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        View retry = view.findViewById(R.id.retryButton);
        if (retry != null) retry.setOnClickListener(v -> retryListener.onRetry());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }
}
