package com.ixvevel.np.shared.appwidget;

import android.content.Context;

/** The look shared by the app's screens. */
public class WidgetHelper {
    /** The app's theme; 0 without a context. */
    public static int getThemeId(Context context) {
        return context != null ? context.getApplicationInfo().theme : 0;
    }
}
