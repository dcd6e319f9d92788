/*
 * Merges the device's current threshold settings with the values given to setThreshold, then
 * writes the resulting *TH command. For each of divisor, sample rate and count, a requested value
 * of -1 keeps the device's raw text; any other value is encoded.
 */
package app.ble.parser;

import bluetooth.eeg.core.callback.ReadCallback;
import bluetooth.eeg.core.exception.BleError;

import com.fenlalix.benegearble.benegear.bean.eeg.EegParamCodec;

class ThresholdReadCallback extends ReadCallback {
    final ThresholdWriteCallback outer;

    ThresholdReadCallback(ThresholdWriteCallback outer){
        this.outer = outer;
    }

    @Override
    public void onFailure(BleError exception) {
        outer.callback.onMessage("read fail");
    }

    @Override
    public void onSuccess(byte[] data) {
        // Same fixed layout as ElectrodeReadCallback: divisor at [3,5), sample rate at [5,9),
        // count from index 9. Shorter replies throw.
        String electrode = new String(data);
        StringBuilder builder = new StringBuilder();
        builder.append("*TH");
        String sampleRateStr = electrode.substring(5, 9);
        String divisorStr = electrode.substring(3, 5);
        String countStr = electrode.substring(9);

        // Values are appended in divisor, sample rate, count order, matching the direct path in
        // setThreshold.
        if (outer.divisor != -1) {
            builder.append(EegParamCodec.encodeDivisor(outer.divisor));
        } else {
            builder.append(divisorStr);
        }
        if (outer.sampleRate != -1) {
            builder.append(EegParamCodec.encodeSampleRate(outer.sampleRate));
        } else {
            builder.append(sampleRateStr);
        }
        if (outer.count != -1) {
            builder.append(EegParamCodec.encodeCount(outer.count));
        } else {
            builder.append(countStr);
        }
        String resultValue = builder.toString();
        // writeWhenConnected checks the connection again, and the acknowledgement then goes
        // through CommandWriteCallback.
        outer.outer.writeWhenConnected(outer.device, resultValue.getBytes(), outer.autoDisconnect,outer.callback);
    }
}
