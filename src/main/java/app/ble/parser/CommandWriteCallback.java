/*
 * Receives the result of a command write to the device. A failed write reports "write fail" and
 * may disconnect. A successful write starts a read of the same characteristic, and
 * CommandAckCallback reports that read's outcome using the three fields held here.
 */
package app.ble.parser;

import app.ble.callback.NotifyCallback;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.WriteCallback;
import bluetooth.eeg.core.exception.BleError;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;

class CommandWriteCallback extends WriteCallback {
    final EEGDevice device;
    final NotifyCallback callback;
    /**
     * When true, the connection is dropped once the command ends, whether it failed or succeeded.
     */
    final boolean autoDisconnect;
    CommandWriteCallback(EegDeviceController outer,EEGDevice device,NotifyCallback callback,boolean autoDisconnect){
        this.device = device;
        this.callback = callback;
        this.autoDisconnect = autoDisconnect;

    }

    @Override
    public void onFailure(BleError exception) {
        callback.onMessage("write fail");
        if(autoDisconnect){
            BleManager.getInstance().disconnect(device.getDevice());
        }
    }

    @Override
    public void onSuccess(int total, int current, byte[] justWrite) {
        // Reads back from the characteristic just written, so the caller learns the command
        // finished only after this read, not after the write.
        BleManager.getInstance().read(device.getDevice(), "197a1820-13ce-11e5-a56d-0002a5d5c51b", "197a5aa2-13ce-11e5-a56d-0002a5d5c51b", new CommandAckCallback(this));
    }
}
