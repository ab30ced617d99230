package com.ixvevel.np.shared.ui.fragment;

import android.view.View;

import com.ixvevel.np.core.fragment.BaseFragment;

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
}
