/*
 * Detects the soft keyboard being shown and hidden by watching global layouts of a view and
 * comparing the window's visible frame with the full root height. The constructor registers the
 * instance with the view tree observer and reads the system status bar height. onGlobalLayout
 * flips keyboardVisible only when the hidden height crosses a quarter of the root height, then
 * notifies listeners in the order they were added, with the height on a show and nothing on a
 * hide.
 */
package app.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

/*
 * helper for problems with soft keyboards:
 * - no notification if keyboard gets shown or hidden
 * - no keyboard height across all android api versions
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    public KeyboardVisibilityListener(View rootView, boolean isKeyboardEnable) {
        this.rootView = rootView;
        // With true, no show is reported until a hide has first been detected.
        this.keyboardVisible = isKeyboardEnable;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Field initialisers run before this body, so statusBarHeight is -1 here and stays -1 if
        // the system dimension can't be found.
        int resourceID = rootView.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceID > 0) {
            statusBarHeight = rootView.getContext().getResources().getDimensionPixelSize(resourceID);
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View rootView;

    private int keyboardHeight; // height of the keyboard (buttons etc.)

    private boolean keyboardVisible; // is the keyboard active/visible?

    private int statusBarHeight = -1;

    /**
     * Listeners are iterated directly, so adding or removing one inside a callback throws
     * ConcurrentModificationException; null entries are accepted and skipped.
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();

    private void notifyHidden() {
        for (final KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyShown(final int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (final KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public void addListener(final KeyboardListener listener) {
        listeners.add(listener);
    }

    public boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public void removeListener(final KeyboardListener listener) {
        listeners.remove(listener);
    }

    public void onGlobalLayout() {
        final Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        final int rootHeight = rootView.getRootView().getHeight();

        // Height hidden below the visible frame: a 2000 px root with a frame 1100 px tall gives
        // 900, above the 500 px threshold, so a show is reported; outside fullscreen a 60 px
        // status bar is subtracted, giving 840.
        final int keyboard_height = rootHeight - (rect.bottom - rect.top);

        // The two tests are strict and depend on the current state, so a gap of exactly a quarter
        // changes nothing and repeated layouts in the same state send no repeat notifications.
        if (!keyboardVisible && keyboard_height > rootHeight / 4) {//显示键盘
            keyboardVisible = true;
            if (rootView.getContext() instanceof Activity && !isFullscreen((Activity) rootView.getContext())) {
                //非全屏窗口
                notifyShown(keyboard_height - statusBarHeight);
            } else {
                //全屏窗口
                notifyShown(keyboard_height);
            }
        } else if (keyboardVisible && keyboard_height < rootHeight / 4) {//隐藏键盘
            keyboardVisible = false;
            notifyHidden();
        }
    }
}
