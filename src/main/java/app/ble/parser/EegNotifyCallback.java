/*
 * Receives the live EEG notification stream set up by EegReadCallback. Each packet goes to the
 * WaveformDecoder built from the decoded settings. The settings themselves are delivered once the
 * subscription succeeds, and a subscription failure ends the stream through finishRead.
 */
package app.ble.parser;

import bluetooth.eeg.core.callback.BleNotifyCallback;
import bluetooth.eeg.core.exception.BleError;
import bluetooth.eeg.core.log.Logger;

import com.fenlalix.benegearble.benegear.bean.WaveformParam;

class EegNotifyCallback extends BleNotifyCallback{
    final EegReadCallback outer;
    final WaveformParam param;
    final WaveformDecoder decoder;
    EegNotifyCallback(EegReadCallback outer,WaveformParam param,WaveformDecoder decoder){
        this.outer = outer;
        this.param = param;
        this.decoder = decoder;
    }

    @Override
    public void onChange(byte[] data) {
        // Each packet is decoded separately, and the decoder writes its results straight to the
        // caller's EcgCallback.
        decoder.decode(data, outer.callback);
    }

    @Override
    public void onFailure(BleError exception) {
        Logger.log("EEG->onNotifyFailure");
        // finishRead also disconnects the device.
        outer.outer.finishRead(outer.device, "Notify fail" + exception.getMessage(), outer.callback);
    }

    @Override
    public void onSuccess() {
        Logger.log("EEG->onNotifySuccess");
        outer.callback.onPackage(param);
    }
}
