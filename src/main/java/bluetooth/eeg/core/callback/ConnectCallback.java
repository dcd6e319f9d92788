package bluetooth.eeg.core.callback;

import android.bluetooth.BluetoothGatt;

import bluetooth.eeg.core.exception.BleError;

import com.fenlalix.benegearble.data.BleDevice;

/**
 * Connection events of one device, delivered on the main thread.
 */
public abstract class ConnectCallback {

    public abstract void onStartConnect();

    /**
     * error carries the GATT status, or -1 when no status applies.
     */
    public abstract void onConnectFail(BleDevice bleDevice, BleError error);

    /**
     * The services are discovered before this is called.
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * gatt is passed along with the device, so the receiver can act on the same link.
     */
    public abstract void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
