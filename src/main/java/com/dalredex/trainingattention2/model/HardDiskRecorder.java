/*
 * Wraps the BLE EEG manager for one device: a timed hard-disk measurement, a device-information
 * read, and an Excel export of the measured data. The first two forward the manager's callbacks to
 * app listeners and pass every status message on as onError. The export runs ExcelExporter on a
 * new thread. It returns the outcome to the thread that built this object through its Handler,
 * with message code 1 for a ready file and 2 for any failure.
 */
package com.dalredex.trainingattention2.model;

import android.os.Handler;
import android.os.Message;

import bluetooth.eeg.BleEegManager;
import app.ble.callback.MeasureCallback;
import app.ble.callback.ResponseCallback;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.dalredex.trainingattention2.excel.ExcelExporter;
import com.dalredex.trainingattention2.util.LogUtils;

import java.io.File;

public class HardDiskRecorder {

    /**
     * Set by each exportToFile call and read by the Handler; a later export replaces it, so an
     * earlier export still running reports to the newer listener.
     */
    private ExportListener listener;

    /**
     * seconds goes to connectEegWithTimeout unchanged; listener must be non-null because every
     * callback dereferences it.
     */
    public void startHardDiskRecording(EEGDevice device, int seconds, final RecordListener listener) {
        BleEegManager.getInstance().connectEegWithTimeout(device, seconds, new MeasureCallback<EEGHardDiskData>() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onValue(float value) {
                listener.onProgress(value);
            }

            @Override
            public void onMessage(String status) {
                // Every status text from the manager is forwarded as an error, whatever its
                // content.
                listener.onError(status);
            }

            // The success flag is dropped; results reach the listener only through onData.
            @Override
            public void onResult(boolean success) {
                //ignore
            }

            @Override
            public void onData(EEGHardDiskData data) {
                listener.onData(data);
            }
        });
    }

    /**
     * Connects and forwards each DeviceInfo package the manager delivers; no timeout is passed
     * here.
     */
    public void readDeviceInfo(EEGDevice device, final ReportListener listener) {
        BleEegManager.getInstance().connectDevice(device, new ResponseCallback() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onPackage(DeviceInfo info) {
                listener.onReport(info);
            }

            @Override
            public void onMessage(String message) {
                listener.onError(message);
            }
        });
    }

    public void exportToFile(final EEGHardDiskData data, final String deviceName, final String deviceMac,
                             ExportListener listener) {
        this.listener = listener;
        // onStart runs on the caller's thread before the worker starts, so it always precedes
        // onFileReady or onError.
        listener.onStart();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    final File file = ExcelExporter.exportHardDiskFile(data, deviceName, deviceMac);
                    if (file != null) {
                        //创建成功
                        msg.what = 1;
                        msg.obj = file;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtils.debug("EEGDetailsActivity0828", "创建xlsx文件，出现异常");
                    e.printStackTrace();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor while this object is constructed, so it is bound to
     * that thread's Looper. The recorder must therefore be created on a Looper thread, and
     * listener callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 carries the File in obj; code 2 carries nothing and yields a fixed retry
                // message.
                case 1:
                    //创建xlsx文件成功
                    if (listener != null) {
                        listener.onFileReady((File) msg.obj);
                    }
                    break;
                case 2:
                    //创建文件失败
                    if (listener != null) {
                        listener.onError("创建xlsx文件失败，请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface RecordListener {

        void onStart();

        void onProgress(float value);

        void onError(String status);

        void onData(EEGHardDiskData data);
    }

    public interface ExportListener {

        void onStart();

        void onFileReady(File file);

        void onError(String status);
    }

    public interface ReportListener {

        void onStart();

        void onReport(DeviceInfo info);

        void onError(String status);
    }
}
