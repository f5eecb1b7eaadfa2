/*
 * Stand-in for ConstraintLayout's resource table: the motion helper's styleable, taken from the
 * app's own attrs.
 */
package androidx.constraintlayout.widget;

public final class R {
    public static final class styleable {
        public static final int[] MotionHelper = tw.com.bravevo.ntoneapp.R.styleable.MotionHelper;
        public static final int MotionHelper_onHide = tw.com.bravevo.ntoneapp.R.styleable.MotionHelper_onHide;
        public static final int MotionHelper_onShow = tw.com.bravevo.ntoneapp.R.styleable.MotionHelper_onShow;
    }
}
