/*
 * First link of the threshold read started by connectAndReadElectrode. After connecting it writes
 * the *READ_EL# command. ElectrodeWriteCallback then reads the reply, which ElectrodeReadCallback
 * decodes; those later links reach this object's callback, device and autoDisconnect fields.
 */
package app.ble.parser;

import android.bluetooth.BluetoothGatt;

import app.ble.callback.StatusCallback;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.ConnectCallback;
import bluetooth.eeg.core.exception.BleError;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.data.BleDevice;

class ElectrodeConnectCallback extends ConnectCallback{
    final StatusCallback callback;
    final EEGDevice device;
    final boolean autoDisconnect;
    ElectrodeConnectCallback(EegDeviceController outer,StatusCallback callback,EEGDevice device,boolean autoDisconnect){
        this.callback = callback;
        this.device = device;
        this.autoDisconnect = autoDisconnect;
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleError error) {
        // No disconnect is attempted here because no connection was made.
        callback.onMessage("connect fail");
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // Written to the command characteristic; the reply is read back from that same
        // characteristic.
        BleManager.getInstance().write(device.getDevice(),
                "197a1820-13ce-11e5-a56d-0002a5d5c51b",
                "197a5aa2-13ce-11e5-a56d-0002a5d5c51b",
                ("*READ_EL#").getBytes(), new ElectrodeWriteCallback(this));
    }

    @Override
    public void onDisconnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // Any later disconnect, including one caused by autoDisconnect, reaches the caller here.
        callback.onDisconnected(isActiveDisConnected);
    }

    @Override
    public void onStartConnect() {

    }
}
