package com.ixvevel.np.shared.ui.fragment.news.detail;

import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.data.model.news.detail.MovieDetailResponse;

/** A movie review's page: shown as a photo story's, from its movie detail feed ("moviedetailitem"). */
public class MovieDetailFragment extends PhotoStoryDetailFragment {
    @Override
    protected Request<?> createDetailRequest(boolean force) {
        return sendDetailRequest(new MovieDetailResponse(sectionInfo), force);
    }
}
