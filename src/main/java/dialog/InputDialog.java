/*
 * Shows an AlertDialog holding one single-line text field prefilled with the given value. The
 * positive button's listener is replaced after show(), so a tap hands the trimmed text and this
 * object to OnInputListener without closing the dialog; the listener closes it by calling
 * dismiss(). The negative button closes the dialog as usual.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import tw.com.bravevo.ntoneapp.R;

/**
 * Edits one value; the listener decides whether the dialog closes.
 */
public class InputDialog {
    public interface OnInputListener {
        void onInput(String value, InputDialog dialog);
    }

    private final Context context;
    private final String title;
    private final String value;
    private final OnInputListener listener;
    private AlertDialog dialog;

    public InputDialog(Context context, String title, String value, OnInputListener listener) {
        this.context = context;
        this.title = title;
        this.value = value;
        this.listener = listener;
    }

    public void show() {
        EditText input = new EditText(context);
        input.setId(R.id.et_input);
        input.setSingleLine(true);
        input.setText(value);
        // Both buttons get null listeners here; the positive one is rebound below, which works
        // only because show() has already created the buttons.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.sure, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Example: "  abc " reaches the listener as "abc".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.onInput(input.getText().toString().trim(), this));
    }

    /**
     * Valid only after show(); before it, dialog is still null.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
