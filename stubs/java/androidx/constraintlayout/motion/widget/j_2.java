/*
 * Stand-in for ConstraintLayout's motion layout: d_2 is its transition listener
 * (a progress, b started, c completed).
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public class j_2 extends ConstraintLayout {
    public j_2(Context context) {
        super(context);
    }

    public interface d_2 {
        void a(j_2 motionLayout, int startId, int endId, float progress);

        void b(j_2 motionLayout, int startId, int endId);

        void c(j_2 motionLayout, int currentId);
    }
}
