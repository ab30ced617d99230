package com.ixvevel.np.core.feed;

import com.ixvevel.np.android.volley.VolleyError;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of a JSON list that tells its listeners each time the list is loaded. A listener added
 * later hears the current list at once.
 */
public abstract class FeedLoader {

    public interface Listener {
        void onFeedLoaded(FeedLoader loader, JSONArray response);

        void onLoadMore(FeedLoader loader, JSONArray response);

        void onError(VolleyError error);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** The list as it is now. */
    protected abstract JSONArray load();

    public void addListener(Listener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        listener.onFeedLoaded(this, load());
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener the list as it is now. */
    protected void notifyFeedLoaded() {
        for (Listener listener : listeners) listener.onFeedLoaded(this, load());
    }
}
