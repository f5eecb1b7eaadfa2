/*
 * Switch subclass that calls its OnToggleListener from performClick with the new checked value.
 * setChecked from code does not go through performClick, so toggleOn and toggleOff change the
 * state without telling the listener.
 */
package tw.com.bravevo.ntoneapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A switch whose listener hears only taps; toggleOn/toggleOff set the state quietly.
 */
public class SwitchButton extends Switch {
    public interface OnToggleListener {
        void onToggle(boolean on);
    }

    private OnToggleListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggleOn() {
        setChecked(true);
    }

    public void toggleOff() {
        setChecked(false);
    }

    public void setOnToggleChanged(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // super.performClick toggles the state first, so isChecked() below already gives the new
        // value, and the listener runs even when handled is false.
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onToggle(isChecked());
        }
        return handled;
    }
}
