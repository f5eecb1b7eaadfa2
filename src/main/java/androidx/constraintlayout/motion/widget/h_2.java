package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.l_2;

public class h_2 extends androidx.constraintlayout.widget.d_2 implements j_2. d_2 {
    protected View[] m;
    private float l;
    private boolean k;
    private boolean j;

    @Override
    public void b(j_2 liMotion, int i, int i1) {

    }

    @Override
    public void a(j_2 liMotion, int i, int i1, float v) {

    }

    @Override
    public void c(j_2 liMotion, int i) {
    }

    /**
     * Returns the last value passed to setProgress, or 0 before any call.
     */
    public float getProgress() {
        return l;
    }

    @Override
    protected void m(AttributeSet attribute) {
        // Attributes absent from the set leave the two flags at their current values, false unless
        // already changed.
        super.m(attribute);
        if (attribute != null) {
            TypedArray array = getContext().obtainStyledAttributes(attribute, l_2.a7);
            int N = array.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = array.getIndex(i);
                if (attr == l_2.c7) {
                    j = array.getBoolean(attr, j);
                } else if (attr == l_2.b7) {
                    k = array.getBoolean(attr, k);
                }
            }
            // The TypedArray must be recycled after reading.
            array.recycle();
        }
    }

    public void setProgress(float progress) {
        this.l = progress;
        if (this .b > 0) {
            // m is refreshed on every call, and only its first b entries get the progress.
            m = l((ConstraintLayout) getParent());
            for (int i = 0; i < this.b; i++) {
                View view = m[i];
                x(view, progress);
            }
        } else {
            // With no referenced views, every sibling gets the progress except other h_2
            // instances; the parent must be a ViewGroup.
            ViewGroup parent = (ViewGroup) getParent();
            int n = parent.getChildCount();
            for (int i = 0; i < n; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof h_2) {
                } else {
                    x(child, progress);
                }
            }
        }
    }

    /**
     * Always false here.
     */
    public boolean t() {
        return false;
    }


    public boolean u() {
        return k;
    }

    public boolean v() {
        return j;
    }

    public void w(Canvas canvas) {  }


    public void x(View view, float progress) {  }

    protected h_2(Context context) {
        super(context);
    }
}
