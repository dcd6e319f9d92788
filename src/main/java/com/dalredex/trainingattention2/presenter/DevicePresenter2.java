/*
 * Connects to an EEG device through BleEegManager to read its stored hard-disk recording, reports
 * each stage to the OnStatusListener as a text message, and exports the received data to a file
 * that can later be shared. A separate one-second timer re-reads the DeviceScanner's device list,
 * filters it by the current name key and hands it to a DevicesCallback. The connection callbacks
 * share the connecting, connectedDevice and exportFile fields. release disposes the timer, unpairs
 * a device whose connection is still in progress and detaches the view.
 */
package com.dalredex.trainingattention2.presenter;

import android.text.TextUtils;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.MyApplication;
import com.dalredex.trainingattention2.excel.ExcelExporter;
import com.dalredex.trainingattention2.util.EegFileActions;
import com.dalredex.trainingattention2.view.OnStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bluetooth.eeg.BleEegManager;
import app.ble.callback.MeasureCallback;

public class DevicePresenter2 {
    /**
     * Set to null by release; the callbacks that test it before touching the view drop any result
     * that arrives after release.
     */
    private OnStatusListener view;
    /**
     * Assigned in onStart and read only by release, which unpairs it while a connection is still
     * in progress.
     */
    private BaseDevice connectedDevice;
    private io.reactivex.disposables.Disposable queryDisposable;
    /**
     * True from onStart until onData or onMessage runs with a view attached, or until release
     * resets it.
     */
    private boolean connecting;
    /**
     * Set only after a successful export; shareFile does nothing while it is null.
     */
    private File exportFile;
    private String filterKey;
    /**
     * Guards queryDevices so only one interval timer exists; queryDisposable is captured in
     * onSubscribe so cancelQuery can stop it.
     */
    private boolean queryPending;

    public DevicePresenter2(OnStatusListener view) {
        this.view = view;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stopping the timer first means no further device callbacks reach the view while it is
        // being detached.
        cancelQuery();
        exportFile = null;
        // Only a connection still in progress is unpaired; once onData or onMessage has cleared
        // the flag, the device is left alone.
        if (connecting) {
            BleEegManager.getInstance().unpair(connectedDevice);
            connecting = false;
            connectedDevice = null;
        }
        this.view = null;
    }

    public void readDevice(EEGDevice device) {
        if (device == null) {
            return;
        }
        readHardDisk(device);
    }

    private void readHardDisk(final EEGDevice device) {
        // onStart marks the connection in progress, onValue reports read progress, onData clears
        // the flag and starts the export, and onMessage is treated as a failure.
        BleEegManager.getInstance().connectEeg(device, new MeasureCallback<EEGHardDiskData>() {
            @Override
            public void onMessage(String msg) {
                if (view != null) {
                    // Whatever text the manager passes, the view always shows the generic
                    // connect-failed string.
                    view.onMessage(MyApplication.getContext().getResources().getString(R.string.connect_failed));
                    connecting = false;
                }
            }

            @Override
            public void onValue(float progress) {
                // Progress is a fraction, so 0.42 is shown as "(42%)"; the cast truncates, so
                // 0.999 shows 99%.
                final String msg = MyApplication.getContext().getResources().getString(R.string.waveform_reading)+"("+(int)(progress*100)+"%)";
                if (view != null) {
                    view.onMessage(msg);
                }
            }

            @Override
            public void onData(final EEGHardDiskData data) {
                if (view != null) {
                    connecting = false;
                    view.onMessage(MyApplication.getContext().getResources().getString(R.string.connected));
                    // With no subscribeOn, exportHardDiskFile runs on the thread that calls
                    // onData; observeOn moves only the onNext and onError results to the Android
                    // main thread.
                    io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
                        @Override
                        public void subscribe(io.reactivex.ObservableEmitter<File> e) {
                            // This local shadows the field; the field is assigned only in onNext,
                            // on the main thread.
                            File exportFile = ExcelExporter.exportHardDiskFile(data, device.getName(), device.getMac());
                            // A null result from the exporter takes the error path, which shows
                            // the exception message and disables export.
                            if (exportFile != null) {
                                e.onNext(exportFile);
                            } else {
                                e.onError(null);
                            }
                            e.onComplete();
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<File>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        }

                        @Override
                        public void onNext(File file) {
                            if (view != null) {
                                exportFile = file;
                                view.onMessage(MyApplication.getContext().getResources().getString(R.string.waveform_file));
                                // Export is enabled only after exportFile is set, so shareFile
                                // always has a file once the user can act on it.
                                view.setExportEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if(view!=null) {
                                view.onMessage(MyApplication.getContext().getResources().getString(R.string.wave_exception));
                                view.setExportEnabled(false);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }

            @Override
            public void onResult(boolean result) {
            }

            @Override
            public void onStart() {
                connecting = true;
                view.onMessage(MyApplication.getContext().getResources().getString(R.string.connecting));
                connectedDevice = device;
            }
        });
    }

    private List<EEGDevice> filterDevices(String key, List<EEGDevice> devices) {
        // A null or empty key returns the scanner's own list object without copying it.
        if (key == null || TextUtils.isEmpty(key)) {
            return devices;
        }
        ArrayList<EEGDevice> result = new ArrayList<>();
        for (EEGDevice device : devices) {
            // The key is upper-cased but the name is not, so key "ab" matches a device named
            // "EEG-AB1" and not one named "eeg-ab1".
            if (device.getName().contains(key.toUpperCase())) {
                result.add(device);
            }
        }
        return result;
    }

    public void queryDevices(final DevicesCallback callback) {
        if (!queryPending) {
            // The interval emits its first tick after one second. Each tick re-reads the scanner
            // and applies the filterKey current at that moment, so a new key shows up at the next
            // tick.
            io.reactivex.Observable.interval(1, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Long>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    queryDisposable = disposable;
                }

                @Override
                public void onNext(Long aLong) {
                    List<EEGDevice> result = filterDevices(filterKey, DeviceScanner.getInstance().getDevices());
                    // Ticks still fire after release until the timer is disposed, so delivery is
                    // skipped once the view is gone.
                    if (view != null && callback != null) {
                        callback.onDevices(result);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onComplete() {
                }
            });
            // Calls made while the flag is set do nothing; cancelQuery clears it, so a later call
            // starts a fresh timer.
            queryPending = true;
        }
    }

    public List<EEGDevice> getFilteredDevices() {
        // A one-shot read with the same filter the timer uses, for callers that need the list
        // right away.
        return filterDevices(filterKey, DeviceScanner.getInstance().getDevices());
    }

    public void setFilterKey(String filterKey) {
        // Does not trigger a refresh; the key applies at the next timer tick or the next
        // getFilteredDevices call.
        this.filterKey = filterKey;
    }

    public void cancelQuery() {
        if (queryPending) {
            queryPending = false;
            io.reactivex.disposables.Disposable disposable = queryDisposable;
            if (disposable != null) {
                disposable.dispose();
                queryDisposable = null;
            }
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void shareFile() {
        if (exportFile != null) {
            EegFileActions.shareFile(MyApplication.getContext(), exportFile);
        }
    }

    public interface DevicesCallback {
        void onDevices(List<EEGDevice> list);
    }
}
