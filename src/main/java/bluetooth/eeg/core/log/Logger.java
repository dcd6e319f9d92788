package bluetooth.eeg.core.log;

import android.util.Log;

/**
 * Debug log of the BLE layer; silent unless BleManager.enableLog(true).
 */
public class Logger {

    /**
     * Public and static, so one switch turns logging on or off for every caller at once; false by
     * default.
     */
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled) {
            Log.d("BleEeg", msg);
        }
    }
}
