/*
 * Shows a short toast of a string resource with the application context, so AppController.onCreate
 * must have run first.
 */
package toast;

import android.widget.Toast;

import tw.com.bravevo.ntoneapp.AppController;

public class ToastUtil {
    public static void showShort(int resId) {
        Toast.makeText(AppController.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
