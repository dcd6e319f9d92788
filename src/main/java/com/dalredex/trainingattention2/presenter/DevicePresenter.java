package com.dalredex.trainingattention2.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.MyApplication;
import com.dalredex.trainingattention2.base.ValueHolder;
import com.dalredex.trainingattention2.contract.EegDeviceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevicePresenter extends ValueHolder<EegDeviceView> {
    private EEGDevice currentDevice;
    private volatile boolean collecting;
    private volatile boolean listening;
    private volatile int listenRound;
    private String nameFilter;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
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
                if (!collecting) {
                    return;
                }
                if (hasValue() && currentDevice != null) {
                    if (DeviceScanner.getInstance().containsDevice(currentDevice)) {
                        EEGPackage eegPackage = DeviceScanner.getInstance().getPackage(currentDevice.getMac());
                        value.showPackage(eegPackage);
                    } else {
                        disconnect();
                        MyApplication.setCurrentDevice(null);
                    }
                }
            }
        }
    };

    public DevicePresenter(EegDeviceView valueHolder) {
        super(valueHolder);
    }

    private List<EEGDevice> filterDevices(List<EEGDevice> original) {
        // Read once: the main thread may clear the filter while a polling thread filters.
        String nameFilter = this.nameFilter;
        List<EEGDevice> result;
        if (nameFilter != null && !TextUtils.isEmpty(nameFilter)) {
            result = new ArrayList<>();
            for (EEGDevice device : original) {
                String deviceName = device.getName();
                if (deviceName.contains(nameFilter.toUpperCase())) {
                    result.add(device);
                }
            }
        } else {
            result = original;
        }
        return result;
    }

    public void reset() {
        listening = false;
        collecting = false;
        nameFilter = null;
        if (currentDevice != null) {
            currentDevice = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public EEGPackage getCurrentPackage() {
        if (currentDevice != null) {
            return DeviceScanner.getInstance().getPackage(currentDevice.getMac());
        }
        return null;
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
                    Message message = handler.obtainMessage(1, filterData);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    public boolean isCollecting() {
        return collecting;
    }

    public void connect(EEGDevice benegearDevice) {

        if (currentDevice == null) {
            collecting = true;
            Runnable collectRunnable = new Runnable() {
                @Override
                public void run() {
                    while (collecting) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int what = 2;
                        Message message = handler.obtainMessage(what);
                        handler.sendMessage(message);

                    }
                }
            };
            executor.execute(collectRunnable);
        }


        currentDevice = benegearDevice;
        MyApplication.setCurrentDevice(benegearDevice);
        String id = benegearDevice.getName();
        value.showDeviceName(id);

        EEGPackage eegPackage = DeviceScanner.getInstance().getPackage(benegearDevice.getMac());
        if (eegPackage != null) {
            if (eegPackage.getModeVersion() >= 3) {
                value.setLevelButtonVisible(true);
            } else {
                value.setLevelButtonVisible(false);
            }
        }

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

    public void disconnect() {
        if (currentDevice != null) {
            currentDevice = null;
            collecting = false;
            if (hasValue()) {
                value.reset();
                value.setLevelButtonVisible(false);
            }
        }
    }
}
