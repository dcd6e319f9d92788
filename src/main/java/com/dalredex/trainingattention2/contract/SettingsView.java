/*
 * View callbacks for the settings screen: toggling the share, progress, open-file and download
 * controls, and showing the recent device's info and a download status text.
 */
package com.dalredex.trainingattention2.contract;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.dalredex.trainingattention2.base.BaseView;

/**
 * 描述：设置页面的视图回调
 */

public interface SettingsView extends BaseView {
    void setShareVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void setOpenFileVisible(boolean visible);

    void showDeviceInfo(DeviceInfo recentDevice);

    void showDownloadStatus(String status);

    void setDownloadVisible(boolean visible);
}
