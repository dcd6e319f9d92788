package com.dalredex.trainingattention2.presenter;

import android.os.Environment;

import com.dalredex.trainingattention2.bean.FileItem;
import com.dalredex.trainingattention2.base.MyApplication;
import com.dalredex.trainingattention2.base.ValueHolder;
import com.dalredex.trainingattention2.contract.PackageCallback;
import com.dalredex.trainingattention2.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists saved spreadsheet records from two folders and passes them to the callback.
 */
public class RecordPresenter extends ValueHolder<PackageCallback> {
    public RecordPresenter(PackageCallback packageCallback) {
        super(packageCallback);
    }
    public void loadRecords(){
        File fileWave = new File(StoragePaths.waveformDir);
        String path=Environment.getExternalStorageDirectory().getPath()+ File.separator+"Android"+File.separator+"data"
                +File.separator+ MyApplication.getContext().getPackageName()+File.separator+"record"+File.separator;
        File dirRecord=new File(path);
        List<FileItem> records=new ArrayList<>();
        if(fileWave.exists()) {
            File[] files = fileWave.listFiles();
            // listFiles returns null if the folder can't be read, and that folder is then skipped.
            if (files != null) {
                for (File file : files) {
                    // Takes ".xls" files only; ".xlsx" names also contain ".xls", so they are left
                    // out on purpose by the second test.
                    if (file.getName().contains(".xls") && !file.getName().contains(".xlsx"))
                        records.add(new FileItem(file));
                }
            }
        }
        if(dirRecord.exists()) {
            File[] files = dirRecord.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().contains(".xls") && !file.getName().contains(".xlsx"))
                        records.add(new FileItem(file));
                }
            }
        }
        // This reverses the combined list, so the record folder's files come first; the order
        // within each folder depends on listFiles, which gives no fixed order.
        Collections.reverse(records);
        if(hasValue()){
            value.onFilesLoaded(records);
        }
    }
}
