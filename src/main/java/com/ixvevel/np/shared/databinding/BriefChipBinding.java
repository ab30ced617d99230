/*
 * Wraps an inflated brief_chip layout whose root is itself the RadioButton, so getRoot() and
 * chipButton are the same view.
 */
package com.ixvevel.np.shared.databinding;

import android.view.LayoutInflater;
import android.widget.RadioButton;

import com.ixvevel.np.shared.R;

/** View binding of layout brief_chip (one chip: the layout's root RadioButton). */
public final class BriefChipBinding {
    private final RadioButton rootView;
    public final RadioButton chipButton;

    private BriefChipBinding(RadioButton rootView) {
        this.rootView = rootView;
        this.chipButton = rootView;
    }

    public RadioButton getRoot() {
        return rootView;
    }

    public static BriefChipBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params are not applied and the caller
        // must add the chip to a container.
        return new BriefChipBinding((RadioButton) inflater.inflate(R.layout.brief_chip, null, false));
    }
}
