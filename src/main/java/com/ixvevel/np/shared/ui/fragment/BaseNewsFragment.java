package com.ixvevel.np.shared.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixvevel.np.core.fragment.BaseFragment;
import com.ixvevel.np.core.network.RequestManagers;

/**
 * A news screen of one section.
 */
public abstract class BaseNewsFragment<H extends BaseFragment.BaseHolder> extends BaseFragment<H>
        implements View.OnClickListener {

    /** The views of a news screen. */
    public static class ViewHolder extends BaseFragment.BaseHolder {
        public ViewHolder(View view) {
            super(view, 0);
        }
    }

    @Override
    protected void onViewHolderCreated(H holder, @Nullable Bundle savedInstanceState) {
        super.onViewHolderCreated(holder, savedInstanceState);
        if (holder instanceof ViewHolder) bindViewHolder((ViewHolder) holder, savedInstanceState);
    }

    /** Fills the views of a news screen once they are made. */
    protected void bindViewHolder(ViewHolder holder, @Nullable Bundle savedInstanceState) {
    }

    /** Called when a pager drops this screen as one of its pages. */
    public void onDetachItem() {
    }

    @Override
    public void onClick(View v) {
    }

    /** Taps count only while the user sees the screen. */
    protected boolean isClickDisabled() {
        return !isVisibleToUser();
    }

    /** Whether the screen is the page its pager shows. */
    @SuppressWarnings("deprecation")
    protected boolean isHintEnabled() {
        return getUserVisibleHint();
    }

    public RequestManagers getVolleyManager() {
        return RequestManagers.getInstance(requireContext());
    }
}
