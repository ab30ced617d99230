package com.ixvevel.np.shared.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvevel.np.shared.prefs.AppPrefs;

/** Counts the screens the user has seen. */
public class SessionManager {
    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = AppPrefs.getPreferences(context);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    /** Called each time a screen is shown. */
    public void refresh() {
        prefs.edit().putInt("pageViews", prefs.getInt("pageViews", 0) + 1).apply();
    }
}
