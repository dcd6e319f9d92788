/*
 * startScan hands BleEegManager a PackageHandler, whose onEeg stores each package in a MAC-keyed
 * map. It also starts a one-second RxJava interval on the main thread that purges stale entries.
 * The purge also clears MyApplication's current device when its MAC matches an expired package.
 * The getters copy the map into new lists, and stopScan ends both the BLE scan and the timer.
 * getInstance returns one shared scanner, created through the holder class.
 */
package com.dalredex.trainingattention2.base;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bluetooth.eeg.BleEegManager;
import bluetooth.eeg.BleManager;
import app.ble.callback.PackageHandler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 扫描附近设备并按MAC缓存最新数据包，超过15秒未更新的数据包会被移除
 */
public class DeviceScanner {
    private String tag = "LocalDataScanner";
    /**
     * Keyed by MAC. A later package from the same device replaces the earlier one, so expiry is
     * measured from the latest package's timestamp.
     */
    private Map<String, EEGPackage> packages;
    /**
     * True from startScan until the scan finishes, fails or is stopped; while true, startScan does
     * nothing.
     */
    private boolean scanning;
    /**
     * Captured in onSubscribe, and reset to null by disposeTimer.
     */
    private Disposable scanDisposable;

    public static DeviceScanner getInstance() {
        return DeviceScanner.SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class, and so creates the instance, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final DeviceScanner instance = new DeviceScanner();
    }

    public DeviceScanner() {
        packages = new HashMap<>();
    }

    private void removeExpiredPackages() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, EEGPackage>> iterator = packages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EEGPackage> entry = iterator.next();
            EEGPackage eegPackage = entry.getValue();
            // Age is counted in whole seconds, rounded down. At 15999 ms the age is 15 and the
            // entry stays; at 16000 ms it is 16 and the entry is removed.
            long duration = (now - eegPackage.getTimestamp()) / 1000;
            if (duration > 15) {
                // The current device is cleared when its MAC matches, so it does not keep
                // referring to a purged entry.
                if (MyApplication.getCurrentDevice() != null
                        && eegPackage.getEegDevice().getMac().equals(MyApplication.getCurrentDevice().getMac())) {
                    MyApplication.setCurrentDevice(null);
                }
                // Removing through the iterator avoids a ConcurrentModificationException from
                // changing the map in the middle of the loop.
                iterator.remove();
            }
        }
    }

    private void startTimer() {
        // The first tick comes one second after subscribing, and every tick is delivered on the
        // main thread, where the purge runs.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable lets disposeTimer cancel the interval later.
                        scanDisposable = d;
                    }

                    @Override
                    public void onNext(Long i) {
                        removeExpiredPackages();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void disposeTimer() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
    }

    /**
     * Cancels the scan only if one is running; the expiry timer is disposed even after a scan
     * finished on its own, so repeated calls are harmless.
     */
    public void stopScan() {
        if (scanning) {
            scanning = false;
            BleManager.getInstance().cancelScan();
            LogUtils.debug(tag, "cancelScan");
        }
        disposeTimer();
    }

    public void clearPackages() {
        // Empties the cache only; the current device and any running scan or timer are left as
        // they are.
        packages.clear();
    }

    public void disconnectAll() {
        BleManager.getInstance().disconnectAll();
    }

    /**
     * Builds a new list on each call, in HashMap order, which is unspecified.
     */
    public List<EEGDevice> getDevices() {
        List<EEGDevice> list = new ArrayList<>();
        for (Map.Entry<String, EEGPackage> entry : packages.entrySet()) {
            list.add(entry.getValue().getEegDevice());
        }
        return list;
    }

    public EEGPackage getPackage(String addr) {
        // Returns null when no package for that MAC is cached, including after it expired.
        return packages.get(addr);
    }

    public List<EEGPackage> getPackages() {
        List<EEGPackage> list = new ArrayList<>();
        for (Map.Entry<String, EEGPackage> entry : packages.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    public boolean containsDevice(EEGDevice device) {
        // Matches by MAC only.
        return packages.containsKey(device.getMac());
    }

    /**
     * The scanning flag blocks a second scan while one is running; a new scan replaces the
     * expiry timer of the last one.
     */
    public void startScan() {
        if (!scanning) {
            scanning = true;
            BleEegManager.getInstance().scanDevices(new PackageHandler() {
                @Override
                public void onEeg(EEGPackage eegPackage) {
                    // A newer package for the same MAC overwrites the older one.
                    packages.put(eegPackage.getEegDevice().getMac(), eegPackage);
                }

                @Override
                public void onMessage(String msg) {
                    LogUtils.debug(tag, "onScanError=" + msg);
                    // Scanning is cleared here, but the timer keeps running until stopScan or
                    // the next startScan replaces it.
                    scanning = false;
                }

                @Override
                public void onScanFinished() {
                    // Clearing the flag lets the next startScan begin a new scan; the timer keeps
                    // purging until it is disposed.
                    scanning = false;
                    LogUtils.debug(tag, "onScanFinish");
                }

                @Override
                public void onScanStarted() {
                    LogUtils.debug(tag, "onScanStarted");
                }
            });
            disposeTimer();
            startTimer();
        }
    }


}
