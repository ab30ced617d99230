/*
 * Stand-in for the tracking SDK (not the app's code): it records each event it is given as a log
 * line, and keeps the events of this run so that they can be read back.
 */
package com.timesnews.tracking.events;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    private final List<String> events = new ArrayList<>();

    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void trackEvent(String event) {
        events.add(event);
        Log.i("EventTracker", event);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
