/*
 * Stand-in for androidx.viewbinding.ViewBinding (the view-binding library, not on Maven Central):
 * the one member a binding offers, its layout's root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
