package com.ixvevel.np.shared.managers;

import android.content.Context;

import com.ixvevel.np.shared.R;

/** The publication's language, as its code; screens set fonts and texts by it. */
public class PubLanguage {
    public final int languageCode;
    /** The publication's name (R.string.app_name). */
    public String publicationName = "";
    /** The publication the app shows, as bookmarks are stored under it (R.string.publicationCode). */
    public String publicationCode;
    /** The analytics account as "tracker:name"; null when the publication has none. */
    public String analyticsId;
    /** The name of the language (R.string.languageName). */
    public String languageName = "";

    public PubLanguage(int languageCode) {
        this.languageCode = languageCode;
    }

    public static PubLanguage from(Context context) {
        PubLanguage pubLanguage = new PubLanguage(context.getResources().getInteger(R.integer.languageCode));
        pubLanguage.publicationName = context.getString(R.string.app_name);
        pubLanguage.publicationCode = context.getString(R.string.publicationCode);
        pubLanguage.languageName = context.getString(R.string.languageName);
        return pubLanguage;
    }
}
