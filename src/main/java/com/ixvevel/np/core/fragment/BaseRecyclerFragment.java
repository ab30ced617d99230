package com.ixvevel.np.core.fragment;

import android.view.View;

/**
 * A screen whose content is a list: its holder names the RecyclerView by id.
 */
public abstract class BaseRecyclerFragment<H extends BaseFragment.BaseHolder> extends BaseFragment<H> {

    /** The views of a list screen; recyclerId names the list. */
    public static class BaseRecyclerFragmentVH extends BaseFragment.BaseHolder {
        public BaseRecyclerFragmentVH(View rootView, int recyclerId) {
            super(rootView, recyclerId);
        }
    }
}
