package com.ixvevel.np.core.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.data.model.ads.AdInfo2;
import com.ixvevel.np.data.model.rootfeed.FeedResponse;
import com.ixvevel.np.networking.NetworkStatus;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.utils.ConfigProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A screen whose list is one RecyclerView fed by the main adapter. Its requests are counted by
 * page (Request.getPageIndex): a page is loaded once its answer is handled, and failed requests
 * are kept until retryLoad sends them again (the error view's retry button calls it). The first
 * load starts once the view is made; network changes arrive in onNetworkChanged. Subclasses decide in shouldShowErrorView and showErrorView how errors show.
 */
public abstract class BaseRecyclerFragment extends BaseFragment<BaseFragment.BaseHolder> {

    /** The views of a list screen whose holder names its RecyclerView by id. */
    public static class BaseRecyclerFragmentVH extends BaseFragment.BaseHolder {
        public BaseRecyclerFragmentVH(View rootView, int recyclerId) {
            super(rootView, recyclerId);
        }
    }

    protected PubLanguage publicationInfo;
    private final Set<Integer> loadedPages = new HashSet<>();
    private final List<Request<?>> failedRequests = new ArrayList<>();
    private boolean initialLoadDone;
    private boolean connected;
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            boolean now = isNetworkConnected();
            if (now != connected) {
                connected = now;
                onNetworkChanged((NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO), now);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        publicationInfo = PubLanguage.from(requireContext());
        NetworkStatus.getInstance().init(requireContext());
        super.onCreate(savedInstanceState);
    }

    public void setMainAdapter(ItemAdapter adapter) {
        setAdapter(adapter);
    }

    public ItemAdapter getListAdapter() {
        return (ItemAdapter) getAdapter();
    }

    @Override
    protected void onViewHolderCreated(BaseHolder holder, @Nullable Bundle savedInstanceState) {
        SwipeRefreshLayout refresh = holder.rootView.findViewById(R.id.swipeToRefresh);
        if (refresh != null) refresh.setColorSchemeColors(getThemeColor());
        View retry = holder.rootView.findViewById(R.id.retryButton);
        if (retry != null) retry.setOnClickListener(v -> {
            holder.rootView.findViewById(R.id.errorView).setVisibility(View.GONE);
            retryLoad();
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connected = isNetworkConnected();
        requireContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (!initialLoadDone) {
            initialLoadDone = true;
            onInitialLoad();
        }
    }

    @Override
    public void onDestroyView() {
        requireContext().unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    /** The first load of the screen's data, once its view is made. */
    protected void onInitialLoad() {
    }

    protected void onNetworkChanged(NetworkInfo info, boolean isConnected) {
    }

    public boolean isNetworkConnected() {
        return NetworkStatus.getInstance().isConnected();
    }

    /** Whether ads are off for this screen: the root feed turns them off for the whole app. */
    public boolean isAdsDisabled() {
        FeedResponse feed = ConfigProvider.getInstance(requireContext()).getCachedFeed();
        return feed != null && !feed.getAdsEnabled();
    }

    /** The colour of the screen's refresh spinner. */
    protected int getThemeColor() {
        return 0xFF000000;
    }

    /** True when the screen handles the back press itself. */
    protected boolean consumeBackPress() {
        return false;
    }

    /** The key under which the screen's prefetched items are kept. */
    public String getPrefetchKey() {
        return null;
    }

    public AdInfo2 getAdInfo() {
        return new AdInfo2();
    }

    public boolean isPageLoaded(int page) {
        return loadedPages.contains(page);
    }

    protected void addRequest(Request<?> request) {
        enqueueRequest(request);
    }

    /** Sends a failed request again; returns the request that went out. */
    protected Request<?> retryRequest(Request<?> request) {
        addRequest(request);
        return request;
    }

    /** Sends the failed requests again, or when none failed, starts the first load again. */
    public void retryLoad() {
        if (failedRequests.isEmpty()) {
            onInitialLoad();
            return;
        }
        List<Request<?>> failed = new ArrayList<>(failedRequests);
        failedRequests.clear();
        for (Request<?> request : failed) retryRequest(request);
    }

    @Override
    protected void onLoadSuccess(Response<?> response, Object result) {
        if (handleResponse(response)) onRequestSuccess(response, result);
    }

    @Override
    protected void onLoadError(VolleyError error) {
        onRequestError(error);
    }

    /** Whether the answer is to be handled; false drops it. */
    protected boolean handleResponse(Response response) {
        return response != null && response.networkInfo != null;
    }

    protected void onRequestSuccess(Response response, Object result) {
        onPageFinished(response.networkInfo.request.getPageIndex());
    }

    protected void onRequestError(VolleyError error) {
        if (error.getErrorInfo() != null && error.getErrorInfo().request != null) {
            failedRequests.add(error.getErrorInfo().request);
        }
    }

    protected void onPageFinished(int page) {
        loadedPages.add(page);
    }

    protected boolean shouldShowErrorView(VolleyError error) {
        return false;
    }

    protected void showErrorView() {
    }
}
