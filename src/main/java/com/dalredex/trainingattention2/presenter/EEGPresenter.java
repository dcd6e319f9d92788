/*
 * Runs the training screen. A polling thread keeps the device list current, one connected EEG
 * device has its waveform drawn and collected, and the collected samples can be exported to a
 * file. connect refuses a second request while one is connecting and does not reconnect the same
 * device; otherwise connectDevice subscribes to WaveRecorder. The first data callback marks the
 * device as connected and starts the elapsed-time ticks. For mode version 3 and up it also starts
 * a 300 ms Rx timer that shows the scanner's latest package. Each wave batch is drawn and added to
 * samples, which exportData hands to the recorder together with the session info.
 * listenForDisconnect runs a watch on the single-thread executor that posts message 2 when wave
 * data stops, and the handler then disconnects and tells the view.
 */
package com.dalredex.trainingattention2.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlalix.benegearble.benegear.bean.WaveformParam;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.MyApplication;
import com.dalredex.trainingattention2.base.ValueHolder;
import com.dalredex.trainingattention2.contract.TrainingView;
import com.dalredex.trainingattention2.event.WaveExportedEvent;
import com.dalredex.trainingattention2.model.WaveRecorder;
import com.dalredex.trainingattention2.util.EegFileActions;
import com.dalredex.trainingattention2.util.LogUtils;
import com.dalredex.trainingattention2.util.TimeUtils;
import bluetooth.eeg.BleEegManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class EEGPresenter extends ValueHolder<TrainingView> {
    private String logTag = "EEGPresenter";
    /**
     * True from connectDevice until the first data or an error arrives; connect refuses new
     * requests while it is set.
     */
    private boolean connecting;
    private EEGDevice device;
    private WaveRecorder connector = new WaveRecorder();
    private File exportFile;
    private WaveformParam sessionInfo;
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Counts onWave calls. The disconnect watch reads it and resets it from the executor thread.
     */
    private volatile int dataCount;
    private volatile boolean monitoring = false;
    private int retryCount = 0;
    private Context context;
    private String nameFilter;
    private volatile boolean listening;
    private volatile int listenRound;
    /**
     * Every raw and scaled value received since the connection, kept for export; both disconnect
     * methods clear it.
     */
    private List<Sample> samples = new ArrayList<>();
    private long connectStartTime;
    /**
     * Bound to the Looper of the thread that builds the presenter; the polling and watch threads
     * only post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!listening) {
                    return;
                }
                if (hasValue()) {
                    value.showDevices((List<EEGDevice>) msg.obj);
                }
            } else if (msg.what == 2) {
                // Message 2 comes from the disconnect watch. The device is dropped before the view
                // is told.
                disconnectDevice();
                value.showDisconnected();
                value.showMessage("连接中断");
            }
        }
    };
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public EEGPresenter(Context context, TrainingView view) {
        super(view);
        this.context = context;
    }

    private List<EEGDevice> filterDevices(List<EEGDevice> original) {
        // Read once: the main thread may clear the filter while a polling thread filters.
        String nameFilter = this.nameFilter;
        List<EEGDevice> result;
        if (nameFilter != null && !TextUtils.isEmpty(nameFilter)) {
            result = new ArrayList<>();
            for (EEGDevice device : original) {
                String deviceName = device.getName();
                // Names are compared against the upper-cased filter without changing the names, so
                // the filter "ab" keeps "XAB1" but not "xab1"; a null or empty filter returns the
                // list itself.
                if (deviceName.contains(nameFilter.toUpperCase())) {
                    result.add(device);
                }
            }
        } else {
            result = original;
        }
        return result;
    }

    private void connectDevice(final EEGDevice device) {
        // The flag is set before subscribing and cleared in onData or onError.
        connecting = true;
        connector.subscribeWaves(device, new WaveRecorder.WaveListener() {

            @Override
            public void onStart() {
                LogUtils.debug("EEGFragment", "connect->onStartConnect");
                value.showLoading();
            }

            @Override
            public void onData(WaveformParam info) {
                // Integer division gives whole seconds: 2500 ms logs as 2s. Each retry goes back
                // through connect and resets connectStartTime, so this measures only the last
                // attempt.
                long connectedInterval = (System.currentTimeMillis() - connectStartTime) / 1000;
                LogUtils.debug(logTag, "连接时间:" + connectedInterval + "s");

                // The device counts as connected only once data arrives; isConnected and the watch
                // rely on this field.
                EEGPresenter.this.device = device;
                connecting = false;
                sessionInfo = info;
                if (hasValue()) {
                    value.showDeviceName(device.getName());
                    value.hideLoading();
                    value.showMessage(context.getResources().getString(R.string.ble_message));
                }
                connector.startTicking(new WaveRecorder.TickListener() {
                    @Override
                    public void onTick(int seconds) {
                        if (hasValue()) {
                            value.showTime(TimeUtils.formatDuration(seconds));
                        }
                    }
                });

                // The package lookup below and the refresh timer both read from the scanner, so
                // scanning is started first.
                DeviceScanner.getInstance().startScan();
                EEGPackage eegPackage = DeviceScanner.getInstance().getPackage(EEGPresenter.this.device.getMac());
                if (eegPackage != null) {
                    // Mode version 3 and up marks the view connected and starts the 300 ms package
                    // refresh; with no package, neither happens.
                    if (eegPackage.getModeVersion() >= 3) {
                        value.setConnected(true);
                        startRefreshing();
                    } else {
                        value.setConnected(false);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (hasValue()) {
                    value.showDeviceName("");
                    value.clearWaveform();
                    value.showTime(TimeUtils.formatDuration(0));
                }
            }

            @Override
            public void onError(String msg) {
                if (hasValue()) {
                    LogUtils.debug("EEGFragment", "connect->onError");
                    // connecting is cleared first so the retry through connect is not refused. Up
                    // to three retries are made, and resetRetry restores them; after the last,
                    // device is cleared. Errors that arrive with no view attached do neither.
                    connecting = false;
                    value.hideLoading();
                    if (retryCount < 3) {
                        retryCount++;
                        connect(device);
                    } else {
                        value.showMessage(msg);
                        EEGPresenter.this.device = null;
                    }
                }
            }

            @Override
            public void onWave(double[] raw, double[] scaled) {
                // The chart plots the scaled samples; the export writes both.
                dataCount++;
                if (hasValue()) {
                    value.showWaveform(scaled);
                }
                // scaled is indexed by each raw position, so it must be at least as long as raw.
                for (int i = 0; i < raw.length; i++) {
                    Sample sample = new Sample(raw[i], scaled[i]);
                    samples.add(sample);
                }
            }
        });
    }

    private void disposeTimer() {
        // Disposing stops the 300 ms timer. Both disconnect methods call this before clearing
        // device, because onNext reads device.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    private void startRefreshing() {
        // interval ticks on a background scheduler, and observeOn moves onNext to the main thread,
        // where the view is updated. The Disposable is saved in onSubscribe so disposeTimer can
        // stop the timer.
        io.reactivex.Observable.interval(300L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Long item) {
                        if (hasValue()) {
                            EEGPackage eegPackage = DeviceScanner.getInstance().getPackage(device.getMac());
                            value.showPackage(eegPackage);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void destroy() {
        // Stops the timer and drops the device, then clears the flags that end the watch and
        // listening threads at their next check. shutdown lets the running watch finish instead of
        // interrupting it.
        disconnectDevice();
        monitoring = false;
        connecting = false;

        context = null;
        listening = false;
        executor.shutdown();
    }

    public void startListening() {
        if (listening) {
            return;
        }
        listening = true;
        // Each start gets its own round, so the thread of an earlier round ends even when listening
        // is set again before it wakes.
        final int round = ++listenRound;


        List<EEGDevice> devices = DeviceScanner.getInstance().getDevices();
        List<EEGDevice> filteredDevices = filterDevices(devices);
        value.showDevices(filteredDevices);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (listening && round == listenRound) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    List<EEGDevice> data = DeviceScanner.getInstance().getDevices();
                    List<EEGDevice> filterData = filterDevices(data);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = filterData;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    public EEGDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        // Connected means data has arrived: device is set in onData, not when connecting starts.
        return device != null;
    }

    public void listenForDisconnect() {
        if (monitoring) {
            return;
        }
        LogUtils.debug(logTag, "listenToDeviceDisConnect");
        monitoring = true;
        dataCount = 0;
        // Every 3 s: with no wave data for over 30 ticks the connection counts as lost. The watch
        // waits while no device is connected and runs until destroy(), so a reconnect is watched.
        Runnable monitorRun = new Runnable() {
            @Override
            public void run() {
                // Trace once the tick count is over 30. A pass that finds data since the last
                // reset sets dataCount back to 0. If no wave arrives before the next pass 3 s
                // later, dataCount is still 0 and message 2 is posted. The handler then clears
                // device, so later passes skip until a new connection. Before 30 ticks nothing is
                // posted.
                while (monitoring) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isConnected()) {
                        continue;
                    }
                    if (dataCount > 0) {
                        if (connector.getTickCount() > 30) {
                            dataCount = 0;
                        }
                    } else {
                        if (connector.getTickCount() > 30) {
                            Message message = handler.obtainMessage(2);
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        };
        executor.execute(monitorRun);
    }

    public void openExportFile(Context context) {
        // Does nothing until an export has finished since the last connection.
        if (exportFile != null) {
            EegFileActions.openFile(context, exportFile);
        }
    }

    public void disconnect() {
        // Unlike disconnectDevice, this asks BleEegManager to disconnect instead of removing the
        // device, and clears sessionInfo only when a device was connected.
        disposeTimer();
        if (device != null) {
            connector.stopRecording();
            samples.clear();
            exportFile = null;
            BleEegManager.getInstance().disconnect(device);
            device = null;
            sessionInfo = null;
        }
    }

    public void connect(final EEGDevice device) {

        connectStartTime = System.currentTimeMillis();

        // The app-wide current device is set even when the request is refused below.
        MyApplication.setCurrentDevice(device);

        if (connecting) {
            value.showMessage("已有设备再请求连接，请稍后重试");
        } else if (this.device != null) {
            // Devices are matched by name. The same name shows the connected message without
            // reconnecting; any other name replaces the current device.
            if (device.getName().equals(this.device.getName())) {
                value.showMessage(context.getResources().getString(R.string.ble_connected));
            } else {
                disconnectDevice();
                connectDevice(device);
            }
        } else {
            connectDevice(device);
        }
    }

    public void exportData() {
        if (device != null) {
            // Exports everything collected since the connection under the device name; with no
            // connected device the view gets a warning instead.
            connector.saveWavesAsync(sessionInfo, samples, device.getName(), new WaveRecorder.FileListener() {
                @Override
                public void onFile(File file) {
                    exportFile = file;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new WaveExportedEvent());
                    if (hasValue()) {
                        value.askToOpenExport();
                    }
                }
            });
        } else {
            value.showMessage(context.getResources().getString(R.string.ble_warn));
        }
    }

    public void resetRetry() {
        retryCount = 0;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
        List<EEGDevice> devices = DeviceScanner.getInstance().getDevices();
        List<EEGDevice> filteredDevices = filterDevices(devices);
        value.showDevices(filteredDevices);
    }

    public void stopListening() {
        listening = false;
    }

    /**
     * Used by the lost-connection handler, connect and destroy. It removes the device from
     * BleEegManager and always clears sessionInfo.
     */
    public void disconnectDevice() {
        disposeTimer();
        if (device != null) {
            connector.stopRecording();
            samples.clear();
            exportFile = null;
            BleEegManager.getInstance().removeDevice(device);
            device = null;
        }
        sessionInfo = null;
    }

    /**
     * One paired reading: the raw value as received and the scaled value the chart shows.
     */
    public static class Sample {
        private Double raw;
        private Double scaled;

        public Sample(Double raw, Double scaled) {
            this.raw = raw;
            this.scaled = scaled;
        }

        public Double getScaled() {
            return scaled;
        }

        public Double getRaw() {
            return raw;
        }
    }
}
