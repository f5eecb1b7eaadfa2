/*
 * Stand-in for ConstraintLayout's helper view: it refers to views of its layout by id;
 * mCount is their count and getViews(layout) finds them.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ConstraintHelper extends View {
    protected int mCount;
    private int[] ids = new int[0];

    /**
     * Only the Context constructor is here; the library's class also takes an AttributeSet, which
     * XML inflation needs.
     */
    public ConstraintHelper(Context context) {
        super(context);
    }

    public void setReferencedIds(int[] ids) {
        this.ids = ids.clone();
        this.mCount = ids.length;
    }

    protected View[] getViews(ConstraintLayout layout) {
        View[] views = new View[mCount];
        for (int i = 0; i < mCount; i++) {
            views[i] = layout.findViewById(ids[i]);
        }
        return views;
    }

    /** Reads the helper's own layout attributes; the base has none beyond the referenced ids. */
    protected void init(AttributeSet attrs) {
    }
}
