/*
 * Process-wide key-value store over MMKV, reached through a lazily created singleton. init must
 * run first: it keeps a weak reference to the context and initialises MMKV, loading its native
 * library through ReLinker on KitKat. Every getter and putter opens the default store in
 * multi-process mode through openStore, which also copies and clears the matching legacy
 * SharedPreferences when migration is on. Missing keys fall back to the given default, or to an
 * empty string or empty set.
 */
package app.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class Prefs {

    // -- Instance ---------------------------------------------------------------------------------------------------

    private static volatile Prefs instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock stops two threads from creating separate instances.
     */
    public static Prefs getInstance() {
        if (instance == null) {
            synchronized (Prefs.class) {
                if (instance == null) {
                    instance = new Prefs();
                }
            }
        }

        return instance;
    }

    private static void loadLibrary(Context app, String libName) {
        ReLinker.loadLibrary(app, libName);
    }

    // -- Variables --------------------------------------------------------------------------------------------------

    private WeakReference<Context> contextRef;

    private boolean migrateLegacy;
    private boolean encrypted;
    private String cryptKey;

    // -- Constructors -----------------------------------------------------------------------------------------------

    private Prefs() {
        // Do nothing.
    }

    // -- Methods ----------------------------------------------------------------------------------------------------

    public boolean contains(String key) {
        return getDefaultStore().contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getDefaultStore().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getDefaultStore().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getDefaultStore().getLong(key, defaultValue);
    }

    public MMKV getDefaultStore() {
        return openStore(null);
    }

    public MMKV openStore(String storeName) {
        MMKV store;
        // A null or empty name selects the default store; any other name opens a separate store
        // with that ID. When encrypted is set, cryptKey is passed as the encryption key.
        if (TextUtils.isEmpty(storeName))
            store = MMKV.defaultMMKV(
                    MMKV.MULTI_PROCESS_MODE, encrypted ? cryptKey : null
            );
        else
            store = encrypted ? MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE, cryptKey) : MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE);

        // The flag is checked on every open, so while it is set each read and write first imports
        // the matching SharedPreferences; init must already have run, since contextRef is only set
        // there.
        if (migrateLegacy) {
            SharedPreferences pref;
            if (TextUtils.isEmpty(storeName))
                pref = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
            else
                pref = contextRef.get().getSharedPreferences(storeName, Context.MODE_PRIVATE);

            store.importFromSharedPreferences(pref);
            // Clearing after the import leaves nothing for later opens to copy, so legacy values
            // are imported only once.
            pref.edit().clear().apply();
        }

        return store;
    }

    public String getString(String key) {
        // A missing key reads as an empty string, so callers can't tell unset from empty without
        // contains.
        return getDefaultStore().getString(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getDefaultStore().getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        // A missing key returns a new empty set, never null.
        return getDefaultStore().getStringSet(key, new HashSet<>());
    }

    public Set<String> getStringSetOrDefault(String key, Set<String> defaultValue) {
        return getDefaultStore().getStringSet(key, defaultValue);
    }

    public void init(Context app) {
        contextRef = new WeakReference<>(app);

        String rootDir = app.getFilesDir().getAbsolutePath() + "/mmkv";
        // On KitKat only, MMKV gets an explicit files/mmkv root and a loader that loads its native
        // library through ReLinker; other versions use MMKV's default setup.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            MMKV.initialize(app, rootDir, (String libName) -> Prefs.loadLibrary(app, libName));
        } else {
            MMKV.initialize(app);
        }
    }

    public void putBoolean(String key, boolean value) {
        getDefaultStore().putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        getDefaultStore().putInt(key, value);
    }

    public void putLong(String key, long value) {
        getDefaultStore().putLong(key, value);
    }

    public void putString(String key, String value) {
        getDefaultStore().putString(key, value);
    }

    public void putStringSet(String key, Set<String> value) {
        getDefaultStore().putStringSet(key, value);
    }

    public void remove(String key) {
        getDefaultStore().remove(key);
    }

    public void setMigrateLegacy(boolean value) {
        this.migrateLegacy = value;
    }
}
