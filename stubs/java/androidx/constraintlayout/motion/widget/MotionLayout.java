/*
 * Stand-in for ConstraintLayout's motion layout and its transition listener.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MotionLayout extends ConstraintLayout {
    public MotionLayout(Context context) {
        super(context);
    }

    /**
     * The library's listener also declares onTransitionTrigger; this one does not.
     */
    public interface TransitionListener {
        void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress);

        void onTransitionStarted(MotionLayout motionLayout, int startId, int endId);

        void onTransitionCompleted(MotionLayout motionLayout, int currentId);
    }
}
