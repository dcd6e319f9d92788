/*
 * Polls the DeviceScanner's EEG package list once a second on a worker thread and posts each
 * snapshot through a Handler to the attached PackageListView. startUpdate and stopUpdate share the
 * volatile updating flag, which both starts the loop and ends it. clearGroups empties the
 * scanner's packages and clears the view directly.
 */
package com.dalredex.trainingattention2.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.ValueHolder;
import com.dalredex.trainingattention2.contract.PackageListView;
import com.dalredex.trainingattention2.util.LogUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EegPollPresenter extends ValueHolder<PackageListView> {
    /**
     * Written by the caller's thread and read by the worker loop; volatile makes the stop request
     * visible to the loop.
     */
    private volatile boolean updating;//标记脑波包视图是否正在更新
    /**
     * A single thread runs at most one poll loop at a time; any further runnable waits until the
     * current loop exits.
     */
    private ExecutorService executor= Executors.newSingleThreadExecutor();
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * presenter, and showPackages runs on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1://更新脑波包
                    if(hasValue()){
                        value.showPackages((List<EEGPackage>) msg.obj);
                    }
                    break;
            }
        }
    };
    private Context context;

    public EegPollPresenter(Context context,PackageListView packageListView) {
        super(packageListView);
        this.context=context;
    }

    /**
     * 清理组包
     */
    public void clearGroups(){
        DeviceScanner.getInstance().clearPackages();
        // Passing null clears the displayed list after the scanner's packages are removed.
        value.showPackages(null);
        value.showMessage(context.getResources().getString(R.string.groups_cleared));
    }

    public void stopUpdate(){
        LogUtils.debug("GroupFragment","停止更新");
        // The loop sees the flag only after its current sleep, so one more snapshot can still be
        // posted after this call.
        updating=false;
    }
    public void startUpdate(){
        // If this runs again before the old loop has seen the false flag, the old loop keeps
        // running and the new runnable waits behind it.
        if(!updating) {
            LogUtils.debug("GroupFragment","开始更新");
            //开启子线程
            updating = true;
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    while (updating){
                        try {
                            // Sleeping before reading delays the first refresh by about one
                            // second; an interrupt is only printed and the loop continues.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        List<EEGPackage> list = DeviceScanner.getInstance().getPackages();
                        //通知主线程刷新
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                }
            };
            executor.execute(runnable);
        }

    }
}
