package app.ble.callback;

import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;

/**
 * Receives connection state and threshold updates.
 */
public interface StatusCallback {

    void onStart();

    void onThresholds(EEGThresholdValue thresholdValue);

    void onConnected(boolean isConnect);

    void onMessage(String message);
}
