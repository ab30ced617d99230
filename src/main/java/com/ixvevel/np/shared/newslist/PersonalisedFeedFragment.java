package com.ixvevel.np.shared.newslist;

import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.data.model.ItemsModel;

/**
 * The reader's own feed: a paged list without a fixed page count, which goes on to the next page
 * as long as the last one brought stories.
 */
public class PersonalisedFeedFragment extends SectionNewsListFragment {

    @Override
    protected String getTrackingName() {
        return "PersonalisedFeed";
    }

    @Override
    protected void onPageDataLoaded(Response request, ItemsModel model) {
        super.onPageDataLoaded(request, model);
        int page = request.networkInfo.request.getPageIndex();
        if (currentPage < page) {
            currentPage = page;
        }
        maxPageIndex = model.getItems().isEmpty() ? currentPage : currentPage + 1;
    }
}
