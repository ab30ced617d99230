package com.ixvevel.np.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.core.network.RequestManagers;
import com.ixvevel.np.networking.RequestQueue;
import com.ixvevel.np.recycler.OnRecyclerItemClickListener;
import com.ixvevel.np.recycler.RecyclerItemClicks;
import com.ixvevel.np.recycler.adapters.base.ImageManager;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;

/**
 * A screen made from a layout and a view holder. It sends its requests through the app's queue,
 * with itself as their listener, and hears the results in onLoadSuccess and onLoadError; it tells
 * subclasses when the user starts or stops seeing it.
 */
public abstract class BaseFragment<H extends BaseFragment.BaseHolder> extends Fragment
        implements Response.Listener<Object>, Response.ErrorListener, OnRecyclerItemClickListener {

    /** The views of a screen; recyclerId names its list, or 0 when it has none. */
    public static class BaseHolder {
        public final View rootView;
        private final RecyclerView recyclerView;

        public BaseHolder(View rootView, int recyclerId) {
            this.rootView = rootView;
            this.recyclerView = recyclerId != 0 ? rootView.findViewById(recyclerId) : null;
        }

        public RecyclerView recyclerView() {
            return recyclerView;
        }

        protected RecyclerView.LayoutManager createLayoutManager(Context context) {
            return new LinearLayoutManager(context);
        }
    }

    private H viewHolder;
    private Request<?> retriedRequest;
    private boolean visibleToUser;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutId();

    protected abstract H createViewHolder(View view);

    /** Called once the holder is made, with the saved state when the screen is restored. */
    protected void onViewHolderCreated(H holder, @Nullable Bundle savedInstanceState) {
    }

    protected void onViewDestroyed() {
    }

    /** Called when the screen becomes the one the user sees, and when it stops being it. */
    protected void onVisibilityChanged(boolean visible) {
    }

    /** Hands the answer to onRequestSuccess, then onLoadFinished. */
    protected void onLoadSuccess(Response<?> response, Object result) {
        onRequestSuccess(response, result);
        Request<?> request = response.networkInfo != null ? response.networkInfo.request : null;
        onLoadFinished(request != null ? request.getRequestId() : 0);
    }

    protected void onLoadError(VolleyError error) {
        onRequestError(error);
        onLoadFinished(error.getErrorInfo() != null && error.getErrorInfo().request != null ? error.getErrorInfo().request.getRequestId() : 0);
    }

    // Per-request hooks of screens that tell their requests apart (see onLoadSuccess/onLoadError).
    protected void onRequestSuccess(Response<?> response, Object result) {
    }

    protected void onRequestError(VolleyError error) {
    }

    /** Whether a load that failed (its failed answer) is sent once more; no by default. */
    protected boolean shouldRetry(Response<?> response) {
        return false;
    }

    /** The same question under the detail pages' name: shouldRetry answers it unless a page says otherwise. */
    protected boolean shouldRetryRequest(Response<?> response) {
        return shouldRetry(response);
    }

    /** Sends a failed request once more when shouldRetryRequest says so; true when it went out again. */
    protected boolean retryFailedRequest(VolleyError error) {
        Response<Object> failed = Response.error(error);
        Request<?> request = failed.networkInfo != null ? failed.networkInfo.request : null;
        if (request == null || request == retriedRequest || !shouldRetryRequest(failed)) return false;
        retriedRequest = request;
        enqueueRequest(request);
        return true;
    }

    /** Called after each answer or error, with the id of its request. */
    protected void onLoadFinished(int requestId) {
    }

    protected boolean shouldShowError(VolleyError error) {
        return false;
    }

    /** Shows the screen's error state. */
    protected void showError() {
    }

    /** Called each time the screen is resumed: it loads what it still lacks. */
    protected void onResumeLoad() {
    }

    /** The tag the screen's requests go out under (see enqueueRequest). */
    public Object getRequestTag() {
        return this;
    }

    /** Runs the task once the main thread is idle, unless the view has gone by then. */
    public void postWhenReady(Runnable task) {
        Looper.myQueue().addIdleHandler(() -> {
            if (viewHolder != null) task.run();
            return false;
        });
    }

    /** Row widths of a grid list. */
    public interface SpanLookup {
        GridLayoutManager.SpanSizeLookup forSpanCount(int spanCount);
    }

    /** By default each row spans what the screen's adapter asks for it (ItemAdapter.getSpanSize), else the whole width. */
    protected SpanLookup getSpanLookup() {
        return spanCount -> new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter instanceof ItemAdapter ? ((ItemAdapter) adapter).getSpanSize(position, spanCount) : spanCount;
            }
        };
    }

    /** Called when a row of the screen's list is tapped. */
    @Override
    public void onItemClick(int position, @NonNull RecyclerView.ViewHolder holder, @NonNull View view, @NonNull RecyclerView parent) {
    }

    private RecyclerView.Adapter<?> adapter;

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    /** The adapter of the holder's list, kept for the list of each new view. */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        if (viewHolder != null && viewHolder.recyclerView() != null) attachAdapter(viewHolder.recyclerView());
    }

    /** Shows the adapter in the list; its rows send their requests through the screen's queue. */
    private void attachAdapter(RecyclerView recycler) {
        if (adapter instanceof ItemAdapter && ((ItemAdapter) adapter).getRequestQueue() == null) {
            ((ItemAdapter) adapter).setRequestQueue(getRequestQueue());
        }
        recycler.setAdapter(adapter);
    }

    /** The screen's title, shown in the toolbar while it is seen; null leaves the toolbar's. */
    public String getTitle() {
        return null;
    }

    /** Whether the screen has its own options menu, made in onCreateMenuItems. */
    protected boolean isMenuEnabled() {
        return false;
    }

    protected void onCreateMenuItems(Menu menu, MenuInflater inflater) {
    }

    /** Makes the menu again, for items that depend on the screen's data. */
    public void refreshMenu() {
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    /** Called on stop: drop the listeners that update the screen while it runs. */
    protected void onStopListening() {
    }

    /** Called on destroy: drop the listeners registered for the screen's life. */
    protected void unregisterListeners() {
    }

    /** The number of columns of the screen's list. */
    protected int getSpanCount() {
        return 1;
    }

    public boolean isFragmentDetached() {
        return getActivity() == null || isDetached() || isRemoving();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(isMenuEnabled());
        if (savedInstanceState != null) onRestoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    /** Keeps the screen's own state; onRestoreState gets it back when the screen is made again. */
    public void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedState) {
    }

    /** True while a helper screen (an overlay) is open over this one. */
    protected boolean isFragmentHelperActive() {
        return false;
    }

    /** True when the screen has left its activity: nothing is shown or tracked then. */
    public boolean isUnavailable() {
        return isFragmentDetached();
    }

    public boolean isAttached() {
        return isAdded();
    }

    /** Whether the screen's main item is missing after the error. */
    protected boolean isArticleMissing(VolleyError error) {
        return false;
    }

    /** Called while a load is under way, with the bytes read so far. */
    protected void onLoadProgress(int total) {
    }

    protected boolean isDetailScreen() {
        return false;
    }

    /** Brings the home-screen widget up to date with this screen. */
    protected void updateAppWidget() {
    }

    /** The kind of home-screen widget the screen feeds; 0 for none. */
    protected int getWidgetType() {
        return 0;
    }

    /** The list style of the screen's section; 0 the default. */
    public int getSectionStyle() {
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        onCreateMenuItems(menu, inflater);
    }

    @Override
    public void onStop() {
        onStopListening();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        unregisterListeners();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        viewHolder = createViewHolder(view);
        RecyclerView recycler = viewHolder.recyclerView();
        if (recycler != null) {
            recycler.setLayoutManager(viewHolder.createLayoutManager(view.getContext()));
            attachAdapter(recycler);
            RecyclerItemClicks.setOnRecyclerItemClickListener(recycler, this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewHolderCreated(viewHolder, savedInstanceState);
        onLoadStarted();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getTitle() != null) requireActivity().setTitle(getTitle());
        setVisibleToUser(true);
        onResumeLoad();
    }

    @Override
    public void onPause() {
        setVisibleToUser(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        onViewDestroyed();
        getRequestQueue().cancelAll(this);
        viewHolder = null;
        super.onDestroyView();
    }

    private void setVisibleToUser(boolean visible) {
        if (visibleToUser == visible) return;
        visibleToUser = visible;
        onVisibilityChanged(visible);
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public H getViewHolder() {
        return viewHolder;
    }

    public Handler getHandler() {
        return handler;
    }

    public RequestQueue getRequestQueue() {
        return RequestManagers.getInstance(requireContext()).getRequestQueue(toString());
    }

    /** Sends the request, tagged with this screen so that it is dropped when the view goes. */
    public void enqueueRequest(Request<?> request) {
        if (request == null) return;
        request.setTag(getRequestTag());
        getRequestQueue().add(request);
    }

    /** Called once the view is ready: the screen starts loading its data here. */
    protected void onLoadStarted() {
    }

    /** Called when a load of the screen has finished, with or without data. */
    protected void onLoadComplete() {
    }

    /** True once the screen has left its activity, or its activity is finishing. */
    public boolean isDetachedOrFinishing() {
        return getActivity() == null || isDetached() || getActivity().isFinishing();
    }

    /** The manager of the screen's image downloads. */
    public ImageManager getRequestManager() {
        return ImageManager.getInstance();
    }

    @Override
    public void onResponse(Response<Object> response, Object result) {
        if (viewHolder != null) onLoadSuccess(response, result);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (retryFailedRequest(error)) return;
        if (viewHolder != null) onLoadError(error);
    }
}
