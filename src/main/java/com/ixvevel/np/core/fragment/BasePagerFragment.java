package com.ixvevel.np.core.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A screen whose content is a ViewPager of pages.
 */
public abstract class BasePagerFragment extends BaseFragment<BasePagerFragment.BasePagerFragmentVH> {

    /** The views of a pager screen; pagerId names the ViewPager. */
    public static class BasePagerFragmentVH extends BaseFragment.BaseHolder {
        public final ViewPager viewPager;

        public BasePagerFragmentVH(View rootView, int pagerId) {
            super(rootView, 0);
            viewPager = rootView.findViewById(pagerId);
        }
    }
}
