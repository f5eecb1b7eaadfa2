/*
 * Horizontal progress bar on a 0 to 100 scale that hides itself once progress reaches 100 and
 * shows again for any lower value.
 */
package tw.com.bravevo.ntoneapp.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The page-loading bar above the web view; it shows while a page loads.
 */
public class WebProgress extends ProgressBar {
    public WebProgress(Context context, AttributeSet attrs) {
        // Passing progressBarStyleHorizontal as the default style attribute gives the horizontal
        // look without a style in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setWebProgress(int progress) {
        setProgress(progress);
        // Example: 40 shows the bar at 40 of 100; 100 or more sets it GONE.
        setVisibility(progress < 100 ? VISIBLE : GONE);
    }

    public void setColors(int progressColor, int backgroundColor) {
        setProgressTintList(ColorStateList.valueOf(progressColor));
        setProgressBackgroundTintList(ColorStateList.valueOf(backgroundColor));
    }
}
