/*
 * Stand-in for the MMKV key-value store: its native library loads on no JVM, so the store is
 * kept on the app's SharedPreferences. Only the members the app calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static Context appContext;

    private final SharedPreferences store;

    private MMKV(String id) {
        // Before initialize, appContext is null and this throws NullPointerException; the library
        // throws IllegalStateException instead.
        store = appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * The loader and rootDir go unused for storage, where the library loads its native code
     * through the loader and keeps its files under rootDir.
     */
    public static String initialize(Context context, String rootDir, LibLoader loader) {
        initialize(context);
        return rootDir;
    }

    /**
     * Mode and cryptKey are ignored: values sit unencrypted in SharedPreferences, while the
     * library encrypts with the key.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return new MMKV("default");
    }

    public static MMKV mmkvWithID(String id, int mode) {
        return new MMKV(id);
    }

    public static MMKV mmkvWithID(String id, int mode, String cryptKey) {
        return new MMKV(id);
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return store.getStringSet(key, defValues);
    }

    public void putBoolean(String key, boolean value) {
        store.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        store.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        store.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        store.edit().putString(key, value).commit();
    }

    public void putStringSet(String key, Set<String> value) {
        store.edit().putStringSet(key, value).commit();
    }

    public void remove(String key) {
        store.edit().remove(key).commit();
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        SharedPreferences.Editor editor = store.edit();
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
            else if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
            else if (value instanceof String) editor.putString(entry.getKey(), (String) value);
            else if (value instanceof Set) editor.putStringSet(entry.getKey(), (Set<String>) value);
        }
        editor.commit();
        return all.size();
    }
}
