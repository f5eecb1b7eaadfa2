/*
 * Builder-style message dialog: the setters store text and flags, and show() builds and displays
 * an AlertDialog from them. Each button runs run(), which reads onPositive or onNegative at click
 * time, so listeners set after show() still take effect, and a null action just lets the dialog
 * close. dismiss() does nothing when show() was never called or the dialog is already gone.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with two buttons; the button actions may be set after show().
 */
public class MessageDialog {
    private final Context context;
    /**
     * Defaults to true, so the back key closes the dialog unless setCancel(false) is called before
     * show().
     */
    private boolean cancelable = true;
    private String message;
    private String positiveText;
    private String negativeText;
    private Runnable onPositive;
    private Runnable onNegative;
    private AlertDialog dialog;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public MessageDialog setCancel(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setButtons(String positiveText, String negativeText) {
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it ends a call chain.
     */
    public void setOnButtonClickListener(Runnable onPositive, Runnable onNegative) {
        this.onPositive = onPositive;
        this.onNegative = onNegative;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, (d, which) -> run(onPositive))
                .setNegativeButton(negativeText, (d, which) -> run(onNegative))
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
