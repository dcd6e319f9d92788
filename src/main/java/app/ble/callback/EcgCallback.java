/*
 * Receiver for ECG measurement events: start, success state, waveform samples with a scaled copy,
 * parsed packages, completion, stop and text messages.
 */
package app.ble.callback;

import com.fenlalix.benegearble.benegear.bean.WaveformParam;

public interface EcgCallback {

    void onStart();

    void onState(boolean isSuccess);

    void onWave(double[] wave, double[] scaled);

    void onPackage(WaveformParam waveformParam);

    void onComplete();

    void onStop();

    void onMessage(String message);
}
