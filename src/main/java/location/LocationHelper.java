/*
 * Keeps at most one indeterminate, non-cancelable progress dialog in a static field; showLoading
 * closes any earlier one first, and a null or empty message falls back to the loading string
 * resource.
 */
package location;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import tw.com.bravevo.ntoneapp.R;

/**
 * The loading dialog shown while the location SDK locates.
 */
public class LocationHelper {
    private static ProgressDialog loadingDialog;

    public static void showLoading(Context context, String message) {
        dismissLoading();
        loadingDialog = ProgressDialog.show(context, "", TextUtils.isEmpty(message) ? context.getString(R.string.loading) : message, true, false);
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the field never keeps an old dialog
        // or its Context.
        loadingDialog = null;
    }
}
