package com.ixvevel.np.core.fragment;

import android.view.View;

/**
 * A screen that loads a list: the base of the list screens.
 */
public abstract class BaseListFragment<H extends BaseFragment.BaseHolder> extends BaseFragment<H>
        implements View.OnClickListener {

    /** The views of a list screen. */
    public static class ViewHolder extends BaseFragment.BaseHolder {
        public ViewHolder(View view) {
            super(view, 0);
        }
    }

    /** True when the screen's views are gone, so an answer that arrives now is not shown. */
    public boolean isUiGone() {
        return getViewHolder() == null || isDetachedOrFinishing();
    }

    /** The host asks this on back; true when the screen has handled it. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /** The kind of screen, for the host. */
    public int getScreenType() {
        return 0;
    }

    /** True when the screen shows the host's toolbar. */
    public boolean usesToolbar() {
        return false;
    }

    /** The screen's name in analytics paths: its section's English name. */
    public String getAnalyticsScreen() {
        return getArguments() != null ? getArguments().getString("sectionNameEng") : null;
    }
}
