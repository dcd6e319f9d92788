package com.dalredex.trainingattention2.contract;

import com.dalredex.trainingattention2.bean.FileItem;

import java.util.List;

/**
 * 描述：设备列表的回调
 */

public interface DeviceListCallback {
    /**
     * Delivers the loaded files.
     */
    void onFilesLoaded(List<FileItem> files);
}
