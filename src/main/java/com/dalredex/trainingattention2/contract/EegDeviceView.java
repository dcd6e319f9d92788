package com.dalredex.trainingattention2.contract;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;

import java.util.List;

/**
 * 描述：脑电设备的视图回调
 */

public interface EegDeviceView {
    /**
     * Shows the name of the picked headset.
     */
    void showDeviceName(String name);

    /**
     * Delivers one device package for display.
     */
    void showPackage(EEGPackage pkg);

    /**
     * Replaces the shown device list with the given list.
     */
    void showDevices(List<EEGDevice> list);

    void setLevelButtonVisible(boolean visible);

    /**
     * 重置视图
     */
    void reset();
}
