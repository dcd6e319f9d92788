/*
 * Receiver for device-information requests: start, the returned DeviceInfo, and messages.
 */
package app.ble.callback;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;

public interface ResponseCallback {

    void onStart();

    void onPackage(DeviceInfo info);

    void onMessage(String message);
}
