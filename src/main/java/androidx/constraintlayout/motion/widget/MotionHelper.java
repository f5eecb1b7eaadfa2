/*
 * Stores a progress value and pushes it, through the per-view setProgress hook, to the views this
 * helper references or, when it references none, to every sibling that is not itself a
 * MotionHelper. init reads two boolean layout attributes into flags that isUseOnHide and
 * isUsedOnShow return. The transition callbacks, w and the per-view hook have empty bodies, so all
 * visible effect comes from a subclass that overrides setProgress(View, float).
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

public class MotionHelper extends ConstraintHelper implements MotionLayout.TransitionListener {
    /**
     * Filled by setProgress from the parent's referenced views; it stays null until setProgress
     * runs with mCount above 0.
     */
    protected View[] m;
    /**
     * Last value given to setProgress; it is written before any view is touched.
     */
    private float l;
    /**
     * Set from the onHide attribute in init and returned by isUseOnHide.
     */
    private boolean k;
    /**
     * Set from the onShow attribute in init and returned by isUsedOnShow.
     */
    private boolean j;

    /**
     * The three listener hooks are empty, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

    }

    @Override
    public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
    }

    /**
     * Returns the last value passed to setProgress, or 0 before any call.
     */
    public float getProgress() {
        return l;
    }

    @Override
    protected void init(AttributeSet attribute) {
        // Attributes absent from the set leave the two flags at their current values, false unless
        // already changed.
        super.init(attribute);
        if (attribute != null) {
            TypedArray array = getContext().obtainStyledAttributes(attribute, R.styleable.MotionHelper);
            int N = array.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.MotionHelper_onShow) {
                    j = array.getBoolean(attr, j);
                } else if (attr == R.styleable.MotionHelper_onHide) {
                    k = array.getBoolean(attr, k);
                }
            }
            // The TypedArray must be recycled after reading.
            array.recycle();
        }
    }

    /**
     * The float is passed on unchanged, with no clamping, so getProgress returns exactly the value
     * given here.
     */
    public void setProgress(float progress) {
        this.l = progress;
        // mCount comes from ConstraintHelper; above 0, the parent is cast to ConstraintLayout, so
        // any other parent type throws ClassCastException in this branch.
        if (this.mCount > 0) {
            // m is refreshed on every call, and only its first mCount entries get the progress.
            m = getViews((ConstraintLayout) getParent());
            for (int i = 0; i < this.mCount; i++) {
                View view = m[i];
                setProgress(view, progress);
            }
        } else {
            // With no referenced views, every sibling gets the progress except other MotionHelper
            // instances; the parent must be a ViewGroup.
            ViewGroup parent = (ViewGroup) getParent();
            int n = parent.getChildCount();
            for (int i = 0; i < n; i++) {
                View child = parent.getChildAt(i);
                // The empty branch skips helpers, so this loop never reaches another MotionHelper,
                // including this one.
                if (child instanceof MotionHelper) {
                } else {
                    setProgress(child, progress);
                }
            }
        }
    }

    /**
     * Always false here.
     */
    public boolean isDecorator() {
        return false;
    }


    public boolean isUseOnHide() {
        return k;
    }

    public boolean isUsedOnShow() {
        return j;
    }

    /**
     * Empty body: calling it draws nothing on the canvas.
     */
    public void w(Canvas canvas) {  }


    /**
     * The per-view hook that both loops call; empty here, so setProgress(float) only records the
     * value unless a subclass overrides this.
     */
    public void setProgress(View view, float progress) {  }

    /**
     * Protected, so only subclasses and code in this package can construct it.
     */
    protected MotionHelper(Context context) {
        super(context);
    }
}
