package com.ixvevel.np.shared.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that writes in the publication's language. The app ships no fonts of its own, so
 * every language keeps the system typeface.
 */
public class LanguageFontTextView extends AppCompatTextView {
    private int language;

    public LanguageFontTextView(Context context) {
        super(context);
    }

    public LanguageFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
