/*
 * View callbacks for the training session screen. They show the device name and list, each
 * package, the connection state and disconnects, and the elapsed time as text. They also draw a
 * waveform from a double array, clear it, and ask whether to open an export.
 */
package com.dalredex.trainingattention2.contract;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.base.BaseView;

import java.util.List;

/**
 * 描述：训练过程的视图回调
 */

public interface TrainingView extends BaseView {
    /**
     * Asks whether to open the file just exported.
     */
    void askToOpenExport();

    void showDeviceName(String msg);

    void showPackage(EEGPackage pkg);

    void showDevices(List<EEGDevice> list);

    void showDisconnected();

    void showTime(String time);

    void setConnected(boolean yes);

    void showWaveform(double[] arr);

    void clearWaveform();
}
