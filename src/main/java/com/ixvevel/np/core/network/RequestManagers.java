/*
 * Keeps one holder of a request queue and an image loader, made under a lock in getInstance and
 * tied to an application context; all callers share that queue and loader until a different
 * application context replaces the holder.
 */
package com.ixvevel.np.core.network;

import android.content.Context;

import com.ixvevel.np.networking.NetworkStatus;
import com.ixvevel.np.networking.RequestQueue;

/** Hands out the app's request queue. */
public class RequestManagers {
    private static RequestManagers instance;
    private final RequestQueue requestQueue = new RequestQueue();
    private final ImageLoader imageLoader = new ImageLoader();
    private final Context context;

    private RequestManagers(Context context) {
        this.context = context;
    }

    /** One per application. */
    public static synchronized RequestManagers getInstance(Context context) {
        // A different application context makes a new holder with a fresh queue and loader, after
        // network status is set up.
        if (instance == null || instance.context != context.getApplicationContext()) {
            NetworkStatus.getInstance().init(context);
            instance = new RequestManagers(context.getApplicationContext());
        }
        return instance;
    }

    /** The shared queue; tag names the caller. */
    public RequestQueue getRequestQueue(String tag) {
        // The tag is not read, so every caller gets the same queue.
        return requestQueue;
    }

    /** Loads the app's images. */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
