/*
 * Stand-in for ConstraintLayout's styleable table of the motion helper, taken from the app's
 * own attrs: a7 the attributes, b7 and c7 the indexes of onHide and onShow.
 */
package androidx.constraintlayout.widget;

import tw.com.bravevo.ntoneapp.R;

public final class l_2 {
    public static final int[] a7 = R.styleable.MotionHelper;
    public static final int b7 = R.styleable.MotionHelper_onHide;
    public static final int c7 = R.styleable.MotionHelper_onShow;
}
