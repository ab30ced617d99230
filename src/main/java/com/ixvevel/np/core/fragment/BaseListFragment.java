package com.ixvevel.np.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.core.view.ViewRecycler;
import com.ixvevel.np.data.model.ads.AdInfo2;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.helper.AdsManagerFactory;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.ui.ads.AdsRequestManager;
import com.timesnews.tracking.events.EventTracker;

import java.util.HashMap;

/**
 * A screen that loads a list: the base of the list screens. It shows its adapter in the holder's
 * list, starts a load each time the screen starts (refreshOnStart), passes every load through
 * prepareRequest and tells the subclass when a load has ended.
 */
public abstract class BaseListFragment<H extends BaseFragment.BaseHolder> extends BaseFragment<H>
        implements View.OnClickListener {

    /** The views of a list screen; recyclerId names its list. */
    public static class ViewHolder extends BaseFragment.BaseHolder {
        public ViewHolder(View view) {
            super(view, 0);
        }

        public ViewHolder(View view, int recyclerId) {
            super(view, recyclerId);
        }

        /** The view that shows a failed load, with its retry button. */
        public View getContainerView() {
            return rootView.findViewById(R.id.errorView);
        }
    }

    /** The publication's language, set when the screen is created. */
    protected PubLanguage publicationInfo;
    private int visibleThreshold;
    private boolean destroyed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        publicationInfo = PubLanguage.from(requireContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (adsRequestManager != null) adsRequestManager.destroy();
        super.onDestroy();
    }

    private AdsRequestManager adsRequestManager;

    /** The screen's ads, made on first use. */
    public AdsRequestManager getAdsRequestManager() {
        if (adsRequestManager == null) {
            adsRequestManager = AdsManagerFactory.getInstance(requireContext()).createAdsManager(getContext(), publicationInfo, null);
        }
        return adsRequestManager;
    }

    public PubLanguage getPubLang() {
        return publicationInfo;
    }

    /** The ad info of the screen's ads. */
    public AdInfo2 getAdInfo() {
        return getAdsRequestManager().getAdInfo();
    }

    /** The options the screen's ad requests go out with: their targeting. */
    public HashMap<String, String> getAdOptions() {
        return getAdsRequestManager().getTargeting();
    }

    /** Hands an answer that came to another listener on, as if it had come to this screen. */
    @SuppressWarnings("unchecked")
    protected void handleResponse(Response<?> response, Object result) {
        if (response != null) onResponse((Response<Object>) response, result);
    }

    /** Shows the screen's error view, the view with id errorView. */
    protected void showError() {
        H holder = getViewHolder();
        if (holder != null) ViewRecycler.show(holder.rootView.findViewById(R.id.errorView));
    }

    /** The theme the screen's views are made with; 0 keeps the activity's. */
    protected int getThemeId() {
        return 0;
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        int theme = getThemeId();
        return theme == 0 ? inflater : inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), theme));
    }

    @Override
    protected void onViewHolderCreated(H holder, @Nullable Bundle savedInstanceState) {
        super.onViewHolderCreated(holder, savedInstanceState);
        RecyclerView list = holder.recyclerView();
        if (list == null) return;
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (dy > 0 && visibleThreshold > 0 && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() + visibleThreshold >= manager.getItemCount()) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshOnStart();
    }

    /** Starts the screen's load; called each time the screen starts. */
    protected void refreshOnStart() {
    }

    /** Called when the list is scrolled to within the visible threshold of its end. */
    protected void loadNextPage() {
    }

    /** How many rows before the end of the list the next page is asked for. */
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /** Sends a load of this screen, as prepareRequest leaves it. */
    public void addRequest(Request<?> request) {
        Request<?> prepared = prepareRequest(request);
        // Without the cache every load asks the server afresh.
        if (!isCacheEnabled()) prepared.setMode(1);
        enqueueRequest(prepared);
    }

    protected Request<?> prepareRequest(Request request) {
        return request;
    }

    protected boolean isCacheEnabled() {
        return false;
    }

    /** Called when a load has ended, with its mode (1 when the user asked for it). */
    protected void onRefreshEnded(int mode) {
    }

    @Override
    public void onResponse(Response<Object> response, Object result) {
        super.onResponse(response, result);
        onRefreshEnded(response.isForceFetch() ? 1 : 0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (retryFailedRequest(error)) return;
        if (getViewHolder() != null) onLoadError(error);
        Request<?> request = error.getErrorInfo() != null ? error.getErrorInfo().request : null;
        onRefreshEnded(request != null ? request.getMode() : 0);
    }

    /** Shows the screen's empty view, the view with id emptyView. */
    protected void showEmptyState() {
        H holder = getViewHolder();
        if (holder != null) ViewRecycler.show(holder.rootView.findViewById(R.id.emptyView));
    }

    public boolean isFragmentDestroyed() {
        return destroyed || getActivity() == null;
    }

    /** Records that the user saw the section. */
    protected void logSectionView(String sectionNameEng, String sectionName) {
        EventTracker.getInstance(getContext()).trackEvent("all." + sectionNameEng + ".viewed");
    }

    protected void hideToolbar() {
        ActionBar bar = getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
        if (bar != null) bar.hide();
    }

    /** True when the screen's views are gone, so an answer that arrives now is not shown. */
    public boolean isUiGone() {
        return getViewHolder() == null || isDetachedOrFinishing();
    }

    /** The host asks this on back; true when the screen has handled it. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /** The kind of screen, for the host. */
    public int getScreenType() {
        return 0;
    }

    /** True when the screen shows the host's toolbar. */
    public boolean usesToolbar() {
        return false;
    }

    /** The screen's name in analytics paths: its section's English name. */
    public String getAnalyticsScreen() {
        return getArguments() != null ? getArguments().getString("sectionNameEng") : null;
    }
}
