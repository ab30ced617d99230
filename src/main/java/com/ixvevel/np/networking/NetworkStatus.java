/*
 * Keeps one shared instance that asks the connectivity service, on each call, whether the active
 * network is connected. init must run first; until then isConnected answers false.
 */
package com.ixvevel.np.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device is online. */
public class NetworkStatus {
    private static final NetworkStatus INSTANCE = new NetworkStatus();
    private Context context;

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }

    /** Called with the application context before the first request. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
