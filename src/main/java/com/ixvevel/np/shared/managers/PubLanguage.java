package com.ixvevel.np.shared.managers;

import android.content.Context;

import com.ixvevel.np.shared.R;

/** The publication's language, as its code; screens set fonts and texts by it. */
public class PubLanguage {
    public final int languageCode;

    public PubLanguage(int languageCode) {
        this.languageCode = languageCode;
    }

    public static PubLanguage from(Context context) {
        return new PubLanguage(context.getResources().getInteger(R.integer.languageCode));
    }
}
