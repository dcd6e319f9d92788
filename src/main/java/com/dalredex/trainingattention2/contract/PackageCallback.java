package com.dalredex.trainingattention2.contract;

import com.dalredex.trainingattention2.bean.FileItem;

import java.util.List;

/**
 * 描述：数据包列表的回调
 */

public interface PackageCallback {
    /**
     * Delivers the loaded record files.
     */
    void onFilesLoaded(List<FileItem> files);
}
