/*
 * Carries the setThreshold arguments across the asynchronous *READ_EL# write. On success it reads
 * the reply and passes itself to ThresholdReadCallback, which uses these fields to build the *TH
 * command. A -1 in divisor, sampleRate or count means keep the device's value.
 */
package app.ble.parser;

import app.ble.callback.NotifyCallback;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.WriteCallback;
import bluetooth.eeg.core.exception.BleError;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;

class ThresholdWriteCallback extends WriteCallback {
    final EegDeviceController outer;
    final EEGDevice device;
    final int divisor;
    final int sampleRate;
    final int count;
    final boolean autoDisconnect;
    final NotifyCallback callback;

    ThresholdWriteCallback(EegDeviceController outer,EEGDevice device,int divisor,int sampleRate,int count,boolean autoDisconnect,NotifyCallback callback){
        this.outer = outer;
        this.device = device;
        this.divisor = divisor;
        this.sampleRate = sampleRate;
        this.count = count;
        this.autoDisconnect = autoDisconnect;
        this.callback = callback;
    }

    @Override
    public void onFailure(BleError exception) {
        // Only reports the failure; autoDisconnect is carried for the later command write.
        callback.onMessage("write fail");
    }

    @Override
    public void onSuccess(int total, int current, byte[] justWrite) {
        // Reads back the same characteristic that was just written.
        BleManager.getInstance().read(device.getDevice(), "197a1820-13ce-11e5-a56d-0002a5d5c51b", "197a5aa2-13ce-11e5-a56d-0002a5d5c51b", new ThresholdReadCallback(this));
    }
}
