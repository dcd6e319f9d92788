/*
 * Receiver for device status: start, EEG threshold values, disconnection with an isActive flag,
 * and messages.
 */
package app.ble.callback;

import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;

public interface StatusCallback {

    void onStart();

    void onThresholds(EEGThresholdValue thresholdValue);

    void onDisconnected(boolean isActive);

    void onMessage(String message);
}
