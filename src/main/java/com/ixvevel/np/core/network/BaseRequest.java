package com.ixvevel.np.core.network;

import android.content.Context;

/** A helper that sends requests for a screen or a feature, on the application context. */
public class BaseRequest {
    private final Context context;

    public BaseRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
