package com.ixvevel.np.shared.managers;

import android.content.Context;

import com.ixvevel.np.shared.R;

/** The publication's language, as its code; screens set fonts and texts by it. */
public class PubLanguage {
    public final int languageCode;
    /** The publication the app shows, and the app's name, as bookmarks are stored under them. */
    public String publicationCode;
    public String appName;

    public PubLanguage(int languageCode) {
        this.languageCode = languageCode;
    }

    public static PubLanguage from(Context context) {
        PubLanguage lang = new PubLanguage(context.getResources().getInteger(R.integer.languageCode));
        lang.publicationCode = context.getString(R.string.publicationCode);
        lang.appName = context.getString(R.string.app_name);
        return lang;
    }
}
