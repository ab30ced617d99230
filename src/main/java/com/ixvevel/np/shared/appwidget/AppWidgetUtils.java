package com.ixvevel.np.shared.appwidget;

import android.content.Context;

import com.ixvevel.np.shared.R;

/** The icons and sizes screens share. */
public class AppWidgetUtils {
    public static int getClearIcon(Context context) {
        return R.drawable.ic_clear_stack;
    }

    public static int getSettingsIcon(Context context) {
        return R.drawable.ic_manage_notification;
    }

    /** How many columns a list shows on this screen size. */
    public static int getColumnCount(Context context) {
        return context != null ? context.getResources().getInteger(R.integer.listColumns) : 1;
    }
}
