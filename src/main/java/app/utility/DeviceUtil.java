/*
 * Returns a random UUID string kept under one preference key, making and saving a new one whenever
 * the stored value is empty.
 */
package app.utility;

import java.util.UUID;

/**
 * A device id made once and kept in Prefs.
 */
public class DeviceUtil {
    private static final String PREF_DEVICE_UUID = "deviceUuid";

    /**
     * synchronized, so two first calls cannot each make and store a different id.
     */
    public static synchronized String getDeviceId() {
        String id = Prefs.getInstance().getString(PREF_DEVICE_UUID);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            Prefs.getInstance().putString(PREF_DEVICE_UUID, id);
        }
        return id;
    }
}
