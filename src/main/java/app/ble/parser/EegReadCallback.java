/*
 * Decodes the two-byte stream settings read from the device, then subscribes to waveform
 * notifications using a decoder built from them. A read failure ends the stream through
 * finishRead. On success the settings become a WaveformParam for the caller and a WaveformDecoder
 * for EegNotifyCallback.
 */
package app.ble.parser;

import app.ble.callback.EcgCallback;
import app.ble.util.BitCodeDecoder;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.ReadCallback;
import bluetooth.eeg.core.exception.BleError;
import bluetooth.eeg.core.log.Logger;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.WaveformParam;

class EegReadCallback extends ReadCallback {
    final BaseDevice device ;
    final EegDeviceController outer;
    final EcgCallback callback ;

    EegReadCallback(EegDeviceController outer,BaseDevice device,EcgCallback callback){
        this.outer = outer;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void onFailure(BleError exception) {
        Logger.log("EEG->onReadFailure");
        Logger.log("EEG->read fail" + exception.toString());
        outer.finishRead(device, "read失败" + exception.getMessage(), callback);

    }

    @Override
    public void onSuccess(byte[] data) {
        Logger.log("EEG->onReadSuccess");
        // data needs at least two bytes; a shorter reply throws ArrayIndexOutOfBoundsException
        // here or at data[1].
        int b1 = data[0];
        // Java bytes are signed, so adding 256 maps them to 0..255; for example, (byte)0xA3 is -93
        // and becomes 163.
        if (b1 < 0) {
            b1 += 256;
        }
        StringBuilder binary = new StringBuilder();
        binary.append(Integer.toBinaryString(b1));
        int len = binary.length();
        // Left-pads to eight bits, so 5 gives "101", which is padded to "00000101".
        for (int i = len; i < 8; i++) {
            binary.insert(0, "0");
        }
        String bin1 = binary.toString();
        // The high four bits are the sample-rate code and the low four the scale code; 163
        // ("10100011") gives "1010" and "0011".
        String sampleRateStr = bin1.substring(0, 4);
        String scaleStr = bin1.substring(4);

        int sampleRate = BitCodeDecoder.decodeSampleRate(sampleRateStr);
        int scale = BitCodeDecoder.decodeScale(scaleStr);

        int b2 = data[1];
        if (b2 < 0) {
            b2 += 256;
        }

        StringBuilder binary2 = new StringBuilder();
        binary2.append(Integer.toBinaryString(b2));
        int len2 = binary2.length();
        for (int i = len2; i < 8; i++) {
            binary2.insert(0, "0");
        }
        String bin2 = binary2.toString();
        // The high four bits of the second byte feed both the divisor and the count decoders.
        String divisorStr = bin2.substring(0, 4);
        int divisor = BitCodeDecoder.decodeDivisor(divisorStr);
        int count = BitCodeDecoder.decodeCount(divisorStr);
        WaveformParam param = new WaveformParam();
        param.setDataRate(sampleRate);
        param.setGain(scale);
        param.setNb(count);

        // Divisor and scale go to the decoder, while WaveformParam gets sample rate, gain and
        // count.
        WaveformDecoder decoder = new WaveformDecoder(device, divisor, scale, count);

        // Subscribes to a different characteristic from the settings read; EegNotifyCallback
        // delivers param once the subscription succeeds.
        BleManager.getInstance().notify(device.getDevice(), "197A1820-13CE-11E5-A56D-0002A5D5C51B", "197A2AA1-13CE-11E5-A56D-0002A5D5C51B", new EegNotifyCallback(this,param,decoder));
    }
}
