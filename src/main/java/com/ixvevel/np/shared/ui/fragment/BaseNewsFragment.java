package com.ixvevel.np.shared.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixvevel.np.core.fragment.BaseFragment;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.utils.Analytics;

/**
 * A news screen of one section.
 */
public abstract class BaseNewsFragment<H extends BaseFragment.BaseHolder> extends BaseFragment<H> {

    /** The views of a news screen. */
    public static class ViewHolder extends BaseFragment.BaseHolder {
        public ViewHolder(View view) {
            super(view, 0);
        }
    }

    /** The publication's language, known from onCreate. */
    protected PubLanguage language;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = PubLanguage.from(requireContext());
    }

    /** Records that the screen at this path, of this category and screen type, is shown. */
    protected void openScreen(String screenPath, String category, int screenType) {
        Analytics.trackScreen(getContext(), screenPath);
    }
}
