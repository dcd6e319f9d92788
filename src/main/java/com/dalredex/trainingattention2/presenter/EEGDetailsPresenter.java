/*
 * Drives the hard-disk mode detail screen for one EEG device through HardDiskRecorder. connect
 * reads the device info and retries on error. startRecording reads the stored data and shows
 * progress as a percentage, and passes each data batch to saveToFile. saveToFile exports the batch
 * and keeps the resulting file for openFile and shareFile. The recording flag stays set from
 * startRecording until a record error, an export result, release or disconnect, and it stops a
 * second recording from starting. resetExport puts the view's buttons back in the download state
 * and forgets the file.
 */
package com.dalredex.trainingattention2.presenter;

import android.content.Context;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.ValueHolder;
import com.dalredex.trainingattention2.contract.SettingsView;
import com.dalredex.trainingattention2.event.HardDiskExportedEvent;
import com.dalredex.trainingattention2.model.HardDiskRecorder;
import com.dalredex.trainingattention2.util.EegFileActions;
import com.dalredex.trainingattention2.util.LogUtils;
import com.dalredex.trainingattention2.util.ToastUtils;
import bluetooth.eeg.BleEegManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 硬盘模式,EEG详情页的逻辑处理者
 */
public class EEGDetailsPresenter extends ValueHolder<SettingsView> {
    /**
     * Shared by the device-info read, the recording and the export.
     */
    private HardDiskRecorder dataManager = new HardDiskRecorder();
    private boolean recording;
    private File savedFile;
    /**
     * Set by startRecording and cleared when recording fails or the export finishes; disconnect
     * only unpairs while it is set.
     */
    private EEGDevice device;
    private Context context;
    private int retryCount = 0; // 重连次数

    public EEGDetailsPresenter(Context context, SettingsView view) {
        super(view);
        this.context = context;
    }


    /**
     * Drops the recorder and the exported file and clears recording, so isRecording reports false
     * and openFile or shareFile show the hint.
     */
    public void release() {
        dataManager = null;
        savedFile = null;
        recording = false;
    }


    public void startRecording(final EEGDevice device, int interval) {
        if (recording) {
            return;
        }
        // The device is stored before the recorder starts, so the callbacks and disconnect can
        // reach it.
        this.device = device;
        recording = true;

        dataManager.startHardDiskRecording(device, interval, new HardDiskRecorder.RecordListener() {
            @Override
            public void onStart() {
                if (hasValue()) {
                    value.setProgressVisible(true);
                    value.showDownloadStatus(context.getResources().getString(R.string.ble_recording) + "...(0.00%)");
                }
            }

            @Override
            public void onData(final EEGHardDiskData data) {
                // Data that arrives while no view is attached is not saved.
                if (hasValue()) {
                    String name = device.getName();
                    String mac = device.getMac();
                    saveToFile(data, name, mac);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (hasValue()) {
                    value.setProgressVisible(false);
                    // The value is rounded to four places before it is scaled to a percent:
                    // 0.123456 becomes 0.1235, then 12.35, shown as "12.35%". Locale.CHINA keeps a
                    // dot as the decimal separator.
                    BigDecimal exact = new BigDecimal(progress);
                    BigDecimal rounded = exact.setScale(4, BigDecimal.ROUND_HALF_UP);
                    float shown = rounded.floatValue();
                    value.showDownloadStatus(context.getResources().getString(R.string.ble_recording)
                            + "..." + "(" + String.format(Locale.CHINA, "%.2f", shown * 100) + "%)");
                }
            }

            @Override
            public void onError(String msg) {
                if (hasValue()) {
                    value.setProgressVisible(false);
                    value.showDownloadStatus(context.getResources().getString(R.string.ble_placeholder));
                    value.showMessage(msg);
                }
                // A recording error clears both the device and the flag, so a new recording can
                // start and disconnect has nothing to unpair.
                EEGDetailsPresenter.this.device = null;
                recording = false;
            }
        });
    }

    private void saveToFile(EEGHardDiskData data, String name, final String mac) {
        dataManager.exportToFile(data, name, mac, new HardDiskRecorder.ExportListener() {
            @Override
            public void onStart() {
                if (hasValue()) {

                    value.showDownloadStatus(context.getResources().getString(R.string.ble_exporting));
                }
            }

            @Override
            public void onFileReady(File file) {
                // Keeping the file here is what lets openFile and shareFile act. The view then
                // swaps the download button for share and open.
                savedFile = file;
                org.greenrobot.eventbus.EventBus.getDefault().post(new HardDiskExportedEvent());


                if (hasValue()) {
                    value.setOpenFileVisible(true);
                    value.showMessage(context.getResources().getString(R.string.ble_exported));
                    value.showDownloadStatus(context.getResources().getString(R.string.ble_placeholder));
                    value.setProgressVisible(false);

                    value.setDownloadVisible(false);
                    value.setShareVisible(true);
                }
                device = null;
                recording = false;
            }

            @Override
            public void onError(String msg) {
                if (hasValue()) {
                    value.setProgressVisible(false);
                    value.showMessage(msg);
                    value.showDownloadStatus(context.getResources().getString(R.string.ble_placeholder));
                }
                // An export error clears the flag but keeps device, so disconnect can still unpair
                // it.
                recording = false;
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    public void openFile(Context context) {
        if (savedFile != null) {
            EegFileActions.openFile(context, savedFile);
        } else {
            ToastUtils.showToast(context.getResources().getString(R.string.ble_mode_hint));
        }
    }

    public void resetExport() {
        // Calls the view without checking hasValue, so it expects a view to be attached.
        value.setShareVisible(false);
        value.setDownloadVisible(true);
        value.setOpenFileVisible(false);
        if (savedFile != null) {
            savedFile = null;
        }
    }

    public void shareFile(Context context) {
        if (savedFile != null) {
            EegFileActions.shareFile(context, savedFile);
        } else {
            ToastUtils.showToast(context.getResources().getString(R.string.ble_mode_hint));
        }
    }

    /***
     * 建立连接
     */
    public void connect(final EEGDevice device) {
        // Each retry runs through here again, so showLoading is called once per attempt.
        value.showLoading();
        dataManager.readDeviceInfo(device, new HardDiskRecorder.ReportListener() {
            @Override
            public void onStart() {
                LogUtils.debug("EEGDetailsActivity0828", "开始连接");
            }

            @Override
            public void onReport(DeviceInfo info) {
                LogUtils.debug("EEGDetailsActivity0828", "连接成功");
                // A success resets the count, so a later connect gets its full set of retries.
                retryCount = 0;
                if (hasValue()) {
                    value.showDeviceInfo(info);
                    value.hideLoading();
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.debug("EEGDetailsActivity0828", "连接失败");
                // No retry once release() has dropped the recorder, as when the screen is left.
                if (retryCount < 3 && dataManager != null) {
                    // Three retries are allowed, so a device that keeps failing is tried four
                    // times before the message is shown.
                    retryCount++;
                    connect(device);
                    LogUtils.debug("EEGDetailsActivity0828", "重新连接次数" + retryCount);
                } else {
                    if (hasValue()) {
                        value.hideLoading();
                        value.showMessage(msg);
                    }
                    LogUtils.debug("EEGDetailsActivity0828", "连接失败");
                }

            }
        });
    }

    public void disconnect() {
        // Only a device kept by startRecording is unpaired; after a finished export, device is
        // null and this does nothing.
        if (device != null) {
            recording = false;
            BleEegManager.getInstance().unpair(device);
        }
    }
}
