/*
 * Stores a device id as one entry of the config table through ConfigDbUtils, under a type of its
 * own so that it does not clash with other settings.
 */
package util;

import android.content.Context;

import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;

/**
 * The device id of the Flutter host, kept in the config table under a type of its own.
 */
public class DeviceIdStore {
    /**
     * Key under which the id is saved and looked up.
     */
    private static final String TYPE = "device_id";

    /** Creates the config table if it is not there yet. */
    public static void init(Context context) {
        // Call this before get or save so that the table exists.
        ConfigDbUtils.createTable(context);
    }

    /** The stored id, "" when none was saved. */
    public static String get(Context context) {
        return ConfigDbUtils.getByType(context, TYPE);
    }

    public static void save(Context context, String deviceId) {
        ConfigDbUtils.insert(context, TYPE, deviceId);
    }
}
