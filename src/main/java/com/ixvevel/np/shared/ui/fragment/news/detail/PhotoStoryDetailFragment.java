/*
 * Fetches a story's detail feed and shows it through one row adapter added to the base class's
 * adapter. onArgumentsRead stores the url and fills in the language and the master feed.
 * onLoadStarted sends the request. onLoadSuccess stores the article, checks read-aloud support,
 * fills the rows and hides the progress, then lets the base class handle the result. Taps on rows
 * go to the row adapter, which reports back through onItemEvent as "video" or "tap". A subclass
 * can swap the response model by overriding createDetailRequest.
 */
package com.ixvevel.np.shared.ui.fragment.news.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.data.model.config.BottomInfo;
import com.ixvevel.np.data.model.detail.DetailItem;
import com.ixvevel.np.data.model.news.detail.NewsDetailResponse;
import com.ixvevel.np.data.model.video.VideoItem;
import com.ixvevel.np.recycler.adapters.base.ItemAdapter;
import com.ixvevel.np.recycler.adapters.base.RecyclerItems;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.ui.fragment.news.detail.adapter.DetailItemAdapter;
import com.ixvevel.np.shared.ui.fragment.news.detail.article.ArticleDetailFragment2;
import com.ixvevel.np.shared.utils.ConfigProvider;

import app.data.network.request.json.JsonRequest;

/**
 * A photo story's page: its headline, photos and captions, and its related videos, loaded from its
 * detail feed ("detailUrl"). A double tap on the story reads it aloud; the bar under it shares the
 * story and sets the text size.
 */
public class PhotoStoryDetailFragment extends ArticleDetailFragment2 {
    /**
     * This fragment is the row adapter's callback, so the adapter's row events come back to
     * onItemEvent.
     */
    private final DetailItemAdapter rows = new DetailItemAdapter(this);
    private String detailUrl;
    private long lastTap;

    @Override
    protected void onArgumentsRead(Bundle args) {
        detailUrl = args.getString("detailUrl");
        // Falls back to the language from the context only when no language is already set.
        if (langInfo == null) langInfo = PubLanguage.from(requireContext());
        // With no cached feed, sectionInfo keeps whatever value it already had.
        if (ConfigProvider.getInstance(requireContext()).getCachedFeed() != null) {
            sectionInfo = ConfigProvider.getInstance(requireContext()).getCachedFeed().getMasterFeed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are added once, when the fragment is created, and the combined adapter is then
        // set.
        adapter.addAdapter(rows);
        setAdapter(adapter);
    }

    @Override
    public boolean shouldShowDetail() {
        // The detail shows only after onLoadSuccess has stored an article.
        return getArticle() != null;
    }

    @Override
    protected void applyFontSettings() {
        // Rebinding every row makes each one read its size from FontSettings again.
        rows.notifyDataSetChanged();
    }

    @Override
    protected DetailViewHolder createViewHolder(View view) {
        return new StoryViewHolder(view);
    }

    @Override
    protected void onLoadStarted() {
        // This is not a forced request, and its return value is not used here.
        createDetailRequest(false);
    }

    @Override
    protected Request<?> createDetailRequest(boolean force) {
        return sendDetailRequest(new NewsDetailResponse(sectionInfo, "newsdetailitem"), force);
    }

    /** Asks the detail feed for the model; a forced request skips the cache. */
    protected <T extends NewsDetailResponse> Request<?> sendDetailRequest(final T model, boolean force) {
        @SuppressWarnings("unchecked")
        Request<T> request = new JsonRequest<T>((Class<T>) model.getClass(), detailUrl, this, this) {
            @Override
            protected T createModel() {
                return model;
            }
        };
        if (force) request.setMode(1);
        enqueueRequest(request);
        // The request is queued here and also returned, so callers can keep it.
        return request;
    }

    @Override
    protected void onLoadSuccess(Response response, Object result) {
        // Other result types skip the row fill but still reach the base class and the share and
        // tracking steps below.
        if (result instanceof NewsDetailResponse) {
            DetailItem item = ((NewsDetailResponse) result).getNewsdetailitem();
            setArticle(item);
            ttsAvailable = isTtsSupported();
            rows.setItem(getContext(), item, sectionInfo);
            setProgressVisible(false);
        }
        super.onLoadSuccess(response, result);
        // The share bar is updated after the base class handles the result, and marks sharing as
        // available only when a share url exists.
        updateShareView(new BottomInfo(!TextUtils.isEmpty(getShareUrl())));
        // The article is tracked only when the page is visible to the user.
        if (isVisibleToUser()) trackArticleShown();
    }

    @Override
    protected void onLoadError(VolleyError error) {
        super.onLoadError(error);
        // Hides the progress after the base class has handled the error.
        setProgressVisible(false);
    }

    @Override
    public void onItemClick(int position, @NonNull RecyclerView.ViewHolder holder, @NonNull View view, @NonNull RecyclerView parent) {
        ItemAdapter.AdapterItem item = adapter.getAdapterItem(position);
        // Only taps on this adapter's rows are passed on. They use item.position, the row's index
        // within rows, not its index in the whole list.
        if (item != null && item.adapter == rows) rows.onRowTapped(item.position);
    }

    @Override
    public void onItemEvent(RecyclerItems owner, int adapterIndex, String eventType, Object eventData) {
        if ("video".equals(eventType)) {
            playRelatedVideo((VideoItem) eventData, "related");
        } else if ("tap".equals(eventType)) {
            // A second tap within a second reads the story aloud, or stops it.
            long now = System.currentTimeMillis();
            // For example, taps at 0 ms and 700 ms toggle reading, while taps at 0 ms and exactly
            // 1000 ms do not, because 1000 is not less than 1000.
            if (ttsAvailable && now - lastTap < 1000) toggleTts("DoubleTap");
            // The time is recorded on every tap, even when reading aloud is unavailable, so each
            // tap is measured from the one before it.
            lastTap = now;
        }
    }

    /** The page's views; the bar's font button opens the text size chooser. */
    protected class StoryViewHolder extends DetailViewHolder {
        protected StoryViewHolder(View view) {
            super(view, R.id.recyclerView, true);
            view.findViewById(R.id.fontIcon).setOnClickListener(v -> showFontPicker());
        }
    }
}
