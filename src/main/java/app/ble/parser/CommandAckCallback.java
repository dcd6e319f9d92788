/*
 * Handles the read that follows a successful command write. It ends the command by notifying the
 * caller and, if requested, disconnecting. It takes the callback, device and autoDisconnect flag
 * from the CommandWriteCallback that created it.
 */
package app.ble.parser;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.ReadCallback;
import bluetooth.eeg.core.exception.BleError;

class CommandAckCallback extends ReadCallback {
    final CommandWriteCallback outer;
    CommandAckCallback(CommandWriteCallback outer){
        this.outer = outer;
    }

    @Override
    public void onFailure(BleError exception) {
        outer.callback.onMessage("write fail");
        if(outer.autoDisconnect){
            BleManager.getInstance().disconnect(outer.device.getDevice());
        }
    }

    /**
     * The read bytes are not examined, so any successful read counts as completion and triggers
     * onStop.
     */
    @Override
    public void onSuccess(byte[] data) {
        outer.callback.onStop();
        if (outer.autoDisconnect) {
            BleManager.getInstance().disconnect(outer.device.getDevice());
        }
    }
}
