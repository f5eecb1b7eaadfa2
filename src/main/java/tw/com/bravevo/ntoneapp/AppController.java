/*
 * Application class that keeps a static reference to itself, set in onCreate, and the list of
 * screens BaseActivity registers. Prefs is initialized here before any activity starts, and
 * finishAll closes every registered screen at once.
 */
package tw.com.bravevo.ntoneapp;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import app.utility.Prefs;

public class AppController extends Application {
    private static AppController instance;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Null until onCreate runs.
     */
    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.getInstance().init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen.
     */
    public void finishAll() {
        // Walks a copy, because removeActivity could change the list while it is walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clearing right away leaves the list empty before the screens' onDestroy calls, whose
        // removals then find nothing.
        activities.clear();
    }
}
