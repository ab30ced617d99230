/*
 * Builds a section's list on NewsListFragment2, with a feed helper and a breaking-news widget at
 * the top and one ModelRequest per page. Each usable answer fills the slot for its page index in
 * getSectionLists, is bound, and then goes to onPageDataLoaded, which is where subclasses such as
 * the personalised feed change paging. After every load the breaking-news request is queued again.
 */
package com.ixvevel.np.shared.newslist;

import android.net.Uri;
import android.view.View;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.core.fragment.BaseFragment.BaseHolder;
import com.ixvevel.np.data.model.ItemsModel;
import com.ixvevel.np.data.model.poll.CategoryHolder;
import com.ixvevel.np.recycler.adapters.base.AdapterGroup;
import com.ixvevel.np.recycler.adapters.base.BaseAdapterViewHolder;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.analytics.AnalyticsTracker;
import com.ixvevel.np.shared.request.ModelRequest;
import com.ixvevel.np.shared.screen.adapter.NewsListAdapter;
import com.ixvevel.np.shared.ui.fragment.news.breaking.BreakingNewsWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A section's stories as one paged list: page N is the section's feed url with curpg=N, and each
 * page's stories fill their own part of the list. An offline notice and the breaking news head the
 * list.
 */
public class SectionNewsListFragment extends NewsListFragment2 {
    /**
     * Created in addHeaderViews; onLoadComplete uses it to queue its request.
     */
    private BreakingNewsWidget breakingNews;

    @Override
    protected BaseAdapterViewHolder<?> createItemAdapter() {
        return new NewsListAdapter();
    }

    @Override
    protected String getTrackingName() {
        return "NewsList";
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Request<?> createPageRequest(int page, Uri uri) {
        // For page 2, curpg=2 is added after any query parameters the url already has.
        String url = uri.buildUpon().appendQueryParameter("curpg", String.valueOf(page)).build().toString();
        return new ModelRequest(getSectionData(), sectionObject, url, (response, feed) -> onResponse((Response) response, feed), this);
    }

    @Override
    protected BaseHolder createViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void addHeaderViews(AdapterGroup mainAdapter) {
        mainAdapter.addAdapter(getFeedHelper());
        breakingNews = new BreakingNewsWidget(publicationInfo.languageCode);
        mainAdapter.addAdapter(breakingNews);
    }

    /** Each load of the list loads the breaking news again. */
    @Override
    protected void onLoadComplete() {
        enqueueRequest(breakingNews.createRequest(getSectionData()));
    }

    @Override
    protected void onViewSetup() {
        tracker = AnalyticsTracker.create();
    }

    /** A page's stories replace that page's part of the list. */
    @Override
    protected void onRequestSuccess(Response response, Object res) {
        super.onRequestSuccess(response, res);
        // The superclass has already handled every answer, but only an ItemsModel without a page
        // error fills the list.
        if (!(res instanceof ItemsModel) || hasPageError(response)) {
            return;
        }
        ItemsModel model = (ItemsModel) res;
        int page = response.networkInfo.request.getPageIndex();
        List<List<CategoryHolder>> lists = getSectionLists();
        // Pads with empty lists until the page's index exists, so with one list and page 3, lists
        // 1 to 3 are added and list 3 is then replaced.
        while (lists.size() <= page) {
            lists.add(new ArrayList<>());
        }
        // The items are copied, so the list that is bound does not share the model's list.
        lists.set(page, new ArrayList<>(model.getItems()));
        bindHolderItems(page, lists.get(page));
        hideLoading();
        onPageDataLoaded(response, model);
        onPageLoaded(response, res);
        // Only the first page sends list analytics, so loading more pages does not report again.
        if (page == 0) {
            sendListAnalytics(response, null);
        }
    }

    static class Holder extends ListHolder {
        Holder(View view) {
            super(view, R.id.recyclerView);
        }
    }
}
