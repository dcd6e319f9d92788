package com.dalredex.trainingattention2.presenter;

import com.dalredex.trainingattention2.bean.FileItem;
import com.dalredex.trainingattention2.base.ValueHolder;
import com.dalredex.trainingattention2.contract.DeviceListCallback;
import com.dalredex.trainingattention2.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryFilePresenter extends ValueHolder<DeviceListCallback> {
    public HistoryFilePresenter(DeviceListCallback valueHolder) {
        super(valueHolder);
    }
    public void loadFiles() {
        File file = new File(StoragePaths.hardwareDir);
        List<FileItem> files1 = new ArrayList<>();
        if (file.exists()){
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    String path = f.getName();
                    if (path.contains(".xls") && !path.contains(".xlsx")) {
                        files1.add(new FileItem(f));
                    }
                }
                Collections.reverse(files1);
            }
        }
        if (hasValue()) {
            value.onFilesLoaded(files1);
        }
    }
}
