/*
 * Stand-in for ConstraintLayout's helper view: it refers to views of its layout by id;
 * b is their count and l(layout) finds them.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class d_2 extends View {
    protected int b;
    private int[] ids = new int[0];

    public d_2(Context context) {
        super(context);
    }

    public void setReferencedIds(int[] ids) {
        this.ids = ids.clone();
        this.b = ids.length;
    }

    protected View[] l(ConstraintLayout layout) {
        View[] views = new View[b];
        for (int i = 0; i < b; i++) {
            views[i] = layout.findViewById(ids[i]);
        }
        return views;
    }

    /** Reads the helper's own layout attributes; the base has none beyond the referenced ids. */
    protected void m(AttributeSet attrs) {
    }
}
