/*
 * Adds each screen to AppController's list in onCreate and removes it in onDestroy, so the list
 * follows the live screens built on this class.
 */
package base;

import android.app.Activity;
import android.os.Bundle;

import tw.com.bravevo.ntoneapp.AppController;

/**
 * Every screen registers with AppController, so that finishAll() can close it.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removal comes before super.onDestroy, the reverse of the add after super.onCreate.
        AppController.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
