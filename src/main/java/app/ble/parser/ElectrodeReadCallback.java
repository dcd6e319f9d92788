/*
 * Final link of the connectAndReadElectrode chain. It parses the read-back reply into sample rate,
 * divisor and count, reports them as an EEGThresholdValue, and disconnects when autoDisconnect is
 * set. A failed read is reported as "read fail".
 */
package app.ble.parser;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.ReadCallback;
import bluetooth.eeg.core.exception.BleError;

import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;
import com.fenlalix.benegearble.benegear.bean.eeg.EegParamCodec;

class ElectrodeReadCallback extends ReadCallback {
    final ElectrodeWriteCallback outer;

    ElectrodeReadCallback(ElectrodeWriteCallback outer){
        this.outer = outer;
    }

    @Override
    public void onFailure(BleError exception) {
        outer.outer.callback.onMessage("read fail");
        if (outer.outer.autoDisconnect) {
            BleManager.getInstance().disconnect(outer.outer.device.getDevice());
        }
    }

    @Override
    public void onSuccess(byte[] data) {
        // Decoded with the platform default charset.
        String electrode = new String(data);
        // Fields sit at fixed positions: divisor at [3,5), sample rate at [5,9), count from index
        // 9 to the end, with the first three characters skipped. A reply shorter than nine
        // characters throws StringIndexOutOfBoundsException. ThresholdReadCallback parses the same
        // layout.
        String sampleRate = electrode.substring(5, 9);
        String divisor = electrode.substring(3, 5);
        String count = electrode.substring(9);
        int sampleRateValue = EegParamCodec.decodeSampleRate(sampleRate);
        int divisorValue = EegParamCodec.decodeDivisor(divisor);
        int countValue = EegParamCodec.decodeCount(count);

        EEGThresholdValue thresholdValue = new EEGThresholdValue(sampleRateValue, divisorValue, countValue);
        outer.outer.callback.onThresholds(thresholdValue);
        if (outer.outer.autoDisconnect) {
            BleManager.getInstance().disconnect(outer.outer.device.getDevice());
        }
    }
}
