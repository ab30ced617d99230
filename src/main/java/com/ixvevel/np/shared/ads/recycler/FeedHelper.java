package com.ixvevel.np.shared.ads.recycler;

import android.content.Context;

import com.ixvevel.np.recycler.adapters.base.BaseWidgetAdapter;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.managers.PubLanguage;

import java.util.Map;

/** A list's offline notice: one row while the device has no network, none otherwise. */
public class FeedHelper extends BaseWidgetAdapter {
    private boolean networkConnected = true;
    /** The tag of the requests of the screen the notice heads. */
    private Object requestTag;
    /** The targeting of the screen's ad requests, as the screen hands it on. */
    private Map<String, String> options;

    public FeedHelper(Context context, PubLanguage pubLanguage) {
        super(R.layout.item_offline);
    }

    public void setNetworkConnected(boolean connected) {
        if (networkConnected == connected) return;
        networkConnected = connected;
        notifyDataChanged();
    }

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return networkConnected ? 0 : 1;
    }
}
