package com.ixvevel.np.core.fragment;

import android.view.View;

/**
 * A screen that loads a list: the base of the list screens.
 */
public abstract class BaseListFragment<H extends BaseFragment.BaseHolder> extends BaseFragment<H> {

    /** The views of a list screen. */
    public static class ViewHolder extends BaseFragment.BaseHolder {
        public ViewHolder(View view) {
            super(view, 0);
        }
    }
}
