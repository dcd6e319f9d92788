package com.dalredex.trainingattention2.contract;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.dalredex.trainingattention2.base.BaseView;

/**
 * 描述：设置页面的视图回调
 */

public interface SettingsView extends BaseView {
    /**
     * Reflects the stored sound setting on the page.
     */
    void setSoundEnabled(boolean yes);

    void setVibrationEnabled(boolean yes);

    void setNotifyEnabled(boolean flag);

    /**
     * Shows details of the most recent device.
     */
    void showDeviceInfo(DeviceInfo recentDevice);

    void showTitle(String content);

    /**
     * Reflects the stored auto start setting on the page.
     */
    void setAutoStart(boolean yes);
}
