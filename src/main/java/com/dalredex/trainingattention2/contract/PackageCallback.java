package com.dalredex.trainingattention2.contract;

import com.dalredex.trainingattention2.bean.FileItem;

import java.util.List;

/**
 * 描述：数据包列表的回调
 */

public interface PackageCallback {
    /**
     * Delivers the saved .xls records.
     */
    void onRecordsLoaded(List<FileItem> records);
}
