/*
 * Stand-in for ConstraintLayout (the served AAR needs its own R, which this build does not make):
 * a frame that holds the helper and the views it refers to.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    /**
     * Unlike the library's, there is no AttributeSet constructor, so XML cannot inflate it.
     */
    public ConstraintLayout(Context context) {
        super(context);
    }
}
