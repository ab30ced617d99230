package com.ixvevel.np.core.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.data.network.request.json.JsonRequest;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.data.model.feed.FeedResponse;
import com.ixvevel.np.recycler.adapters.base.AdapterGroup;
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;

import java.util.List;

/**
 * A list screen fed by one story-list feed, the one at its "sectionUrl" argument: requestData loads
 * it when the view is ready and hands its items to the list parts that show items.
 */
public abstract class BaseFeedFragment<H extends BaseFragment.BaseHolder> extends BaseFragment<H>
        implements View.OnClickListener {

    /** The views of a feed screen; recyclerId names its list. */
    public static class BaseHolder extends BaseFragment.BaseHolder {
        public BaseHolder(View root, int recyclerId) {
            super(root, recyclerId);
        }
    }

    protected void setRecyclerAdapter(RecyclerView.Adapter<?> adapter) {
        setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getListAdapter() {
        return getAdapter();
    }

    @Nullable
    protected H currentHolder() {
        return getViewHolder();
    }

    @Override
    protected void onLoadStarted() {
        requestData();
    }

    /** Loads the feed at the "sectionUrl" argument. */
    protected void requestData() {
        String url = getArguments() != null ? getArguments().getString("sectionUrl") : null;
        if (TextUtils.isEmpty(url)) return;
        enqueueRequest(new JsonRequest<>(FeedResponse.class, url, this, this));
    }

    @Override
    protected void onLoadSuccess(Response<?> response, Object result) {
        if (!(result instanceof FeedResponse)) return;
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (adapter instanceof AdapterGroup) {
            for (ItemAdapter part : ((AdapterGroup) adapter).getAdapters()) showItems(part, (FeedResponse) result);
        } else if (adapter instanceof ItemAdapter) {
            showItems((ItemAdapter) adapter, (FeedResponse) result);
        }
        onDataLoaded(false);
        onLoadComplete();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showItems(ItemAdapter part, FeedResponse feed) {
        if (part instanceof BaseAdapterViewHolder) ((BaseAdapterViewHolder) part).setItems(getContext(), (List) feed.getItems());
    }

    @Override
    protected void onLoadError(VolleyError error) {
        onFeedError(error);
        onLoadComplete();
    }

    protected void onFeedError(VolleyError error) {
    }

    /** Called when the feed's items are in the list; fromCache tells whether they came from the cache. */
    protected void onDataLoaded(boolean fromCache) {
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onClick(View v) {
    }
}
