/*
 * Wraps a shared BLE manager to scan for electrode sensors and to connect, read and set thresholds
 * on them, with one shared controller doing the device work. init must run first. It stores the
 * Application that checkPrerequisites tests, fetches the dispatcher used during scanning, and sets
 * the retry, connection-limit and timeout values. Each public scan or connect method throws on a
 * null listener and reports every other failed check through the listener's onMessage. Most
 * connect methods also compare the number of connected devices with the maximum before handing off
 * to the controller. Scan results go to the dispatcher, and configure decides whether a finished
 * scan restarts itself.
 */
package bluetooth.eeg;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import app.ble.callback.EcgCallback;
import app.ble.callback.MeasureCallback;
import app.ble.callback.NotifyCallback;
import app.ble.callback.PackageHandler;
import app.ble.callback.ResponseCallback;
import app.ble.callback.StatusCallback;
import app.ble.parser.BleDispatcher;
import app.ble.parser.EegDeviceController;
import app.ble.util.DateFormatUtil;
import bluetooth.eeg.config.BleConfig;
import bluetooth.eeg.listener.ScanListener;
import bluetooth.eeg.core.log.Logger;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.ReadCommand;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGLevelType;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class BleEegManager {

    /**
     * Used by init, configure, scanning and isConnected; the connect and disconnect methods call
     * BleManager.getInstance() again instead of using this field.
     */
    private BleManager bleManager = BleManager.getInstance();

    /**
     * Stays null until init runs; onScanning can only reach it after checkPrerequisites has
     * confirmed that init was called.
     */
    private BleDispatcher dispatcher;

    private Application application;

    /**
     * Set only by configure: true after a config with a negative scan timeout, false after any
     * other config.
     */
    private boolean keepAlive;

    /**
     * Cleared at the start of each scan and read in onScanFinished; while it is false and
     * keepAlive is on, a finished scan starts again.
     */
    private boolean scanStopped = false;

    /**
     * Holds the callbacks registered per MAC address, which disconnect and removeDevice look up
     * through getCallback.
     */
    private EegDeviceController deviceConnector = new EegDeviceController();

    public static BleEegManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Application app) {
        application = app;
        bleManager.init(application);
        dispatcher = BleDispatcher.getInstance();

        bleManager.enableLog(false);
        // One reconnect attempt, with 5 * 1000 = 5000 ms as the interval argument.
        bleManager.setReConnectCount(1, 5 * 1000);
        bleManager.setMaxConnectCount(20);
        bleManager.setOperateTimeout(5 * 1000);
        bleManager.setConnectTimeout(5000);

        BleConfig.Builder builder = new BleConfig.Builder();
        // 30 minutes
        builder.setScanTimeout(30 * 60 * 1000);
        BleConfig config = builder.build();
        // 30 * 60 * 1000 = 1,800,000 ms; this default stays until configure or setScanTimeout
        // replaces the scan config.
        BleManager.getInstance().setScanConfig(config);
    }

    public void configure(BleConfig config) {
        // A negative timeout becomes a 30-minute scan window with keepAlive on. Only the service
        // UUIDs and device names are copied from the given config; its other settings are dropped.
        // Any other timeout turns keepAlive off.
        keepAlive = false;
        if (config.getScanTimeout() < 0) {
            // a negative timeout means scanning is restarted whenever it finishes
            keepAlive = true;
            BleConfig.Builder builder = new BleConfig.Builder();
            builder.setServiceUuids(config.getServiceUuids());
            builder.setDeviceName(true, config.getDeviceNames());
            builder.setScanTimeout(30 * 60 * 1000);
            config = builder.build();
        }
        // For a timeout of zero or more, the caller's config is used exactly as given.
        bleManager.setScanConfig(config);
    }

    public boolean isConnected(String mac) {
        return bleManager.isConnected(mac);
    }

    /**
     * Returns null when all checks pass, otherwise the first failing message, in this order: init,
     * Bluetooth switch, then location permission. The permission is only checked on API 23 (M) and
     * later.
     */
    private String checkPrerequisites() {
        if (application == null) {
            return "please first init application";
        }
        if (!bleManager.isBluetoothEnabled()) {
            return "please open bluetooth switch";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "please apply location permission";
        }
        return null;
    }

    /**
     * scan ble device
     */
    public void scanDevices(final PackageHandler listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String prerequisites = checkPrerequisites();
        if (prerequisites != null) {
            listener.onMessage(prerequisites);
            return;
        }

        // Cleared before scanning so that a restart started from onScanFinished is not blocked by
        // an earlier stopped state.
        scanStopped = false;
        bleManager.scan(new ScanListener() {
            @Override
            public void onScanStarted(boolean success) {
                if (success) {
                    listener.onScanStarted();
                } else {
                    // An unsuccessful start is reported as another scan still running, and no
                    // restart is attempted from here.
                    listener.onMessage("please first stop last scan");
                }
            }

            @Override
            public void onLeScan(BleDevice device) {
            }

            @Override
            public void onScanning(BleDevice device) {
                // Devices without a scan record are dropped before they reach the dispatcher.
                if (device.getScanRecord() != null) {
                    dispatcher.dispatch(device, listener);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                listener.onScanFinished();
                // The restart calls scanDevices again, so the prerequisites are checked anew. For
                // example, when a 30-minute window ends, the listener gets onScanFinished and then
                // a fresh onScanStarted.
                if (!scanStopped && keepAlive) {//scan timeout and need kept alive
                    scanDevices(listener);
                }
            }
        });
    }

    /**
     * Builds a config holding only the timeout, which replaces any service UUID or name filters
     * set by configure. keepAlive is left unchanged, so an earlier negative configure still
     * restarts scans. Returns this for chaining.
     */
    public BleEegManager setScanTimeout(long timeout) {
        bleManager.setScanConfig(new BleConfig.Builder().setScanTimeout(timeout).build());
        return this;
    }

    /**
     * connect ble electrode device
     */
    public void connectSensor(BaseDevice device, EcgCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String prerequisites = checkPrerequisites();
        if (prerequisites != null) {
            listener.onMessage(prerequisites);
            return;
        }
        final String deviceName = device.getName();
        // The match is a case-sensitive substring check: "EEG-01" passes, but "eeg-01" is
        // rejected.
        if (!deviceName.contains("ECG") && !deviceName.contains("EEG") && !deviceName.contains("HRV")) {
            listener.onMessage("not support this sensor");
            return;
        }
        int connectCount = BleManager.getInstance().getMaxConnectCount();
        int currentConnect = BleManager.getInstance().getConnectedDevices().size();
        Logger.log("maxConnect=" + connectCount + ",connectCount=" + currentConnect);
        // With a maximum of 20, a 20th connected device causes rejection, while 19 connected still
        // allows a new connection.
        if (currentConnect < connectCount) {
            deviceConnector.registerAndRead(device, listener);
        } else {
            listener.onMessage("Exceeded the maximum number of connections");
        }
    }

    public void connectEegSensor(EEGDevice device, boolean autoDisconnect, StatusCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        // onStart fires before any validation, so the listener sees onStart even when onMessage
        // reports a failure next. This method skips checkPrerequisites.
        listener.onStart();
        if (device == null) {
            listener.onMessage("device can not be null");
            return;
        }

        int connectCount = BleManager.getInstance().getMaxConnectCount();
        int currentConnect = BleManager.getInstance().getConnectedDevices().size();
        if (currentConnect < connectCount) {
            deviceConnector.connectAndReadElectrode(device, autoDisconnect, listener);
        } else {
            listener.onMessage("Exceeded the maximum number of connections");
        }
    }

    public void connectDevice(BaseDevice device, ResponseCallback listener) {
        // Logs a timestamp so the start of the request can be matched with the capacity log below.
        Logger.log("getDeviceInfo----" + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String prerequisites = checkPrerequisites();
        if (prerequisites != null) {
            listener.onMessage(prerequisites);
            return;
        }
        int connectCount = BleManager.getInstance().getMaxConnectCount();
        int currentConnect = BleManager.getInstance().getConnectedDevices().size();
        Logger.log("maxConnect=" + connectCount + ",connectCount=" + currentConnect + "," + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        if (currentConnect < connectCount) {
            // Only the underlying device from device.getDevice() is passed on, not the wrapper.
            deviceConnector.readDeviceInfo(device.getDevice(), listener);
        } else {
            listener.onMessage("Exceeded the maximum number of connections");
        }
    }

    public void connectEegWithMode(EEGDevice device, EEGLevelType type, int value, boolean autoDisconnect, NotifyCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        listener.onStart();
        if (device == null) {
            listener.onMessage("EEGDevice can not be null");
            return;
        }
        if (type == null) {
            listener.onMessage("EEGModeType can not be null");
            return;
        }

        // A value of -1 marks the two levels that this call does not set.
        int controlLevel = -1;
        int controlPower = -1;
        int focus = -1;
        if (type == EEGLevelType.FOCUS_LEVEL) {
            if (value < 1 || value > 4) {
                listener.onMessage("focusLevel beyond range");
                return;
            }
            focus = value;
        } else if (type == EEGLevelType.CONTROL_LEVEL) {
            if (value < 1 || value > 7) {
                listener.onMessage("controlLevel beyond range");
                return;
            }
            controlLevel = value;
        } else {
            if (value < 1 || value > 9) {
                listener.onMessage("controlPowerLevel beyond range");
                return;
            }
            controlPower = value;
        }
        int connectCount = BleManager.getInstance().getMaxConnectCount();
        int currentConnect = BleManager.getInstance().getConnectedDevices().size();
        if (currentConnect < connectCount) {
            deviceConnector.setThreshold(device, focus, controlLevel, controlPower, autoDisconnect, listener);
        } else {
            listener.onMessage("Exceeded the maximum number of connections");
        }
    }

    public void connectEegWithTimeout(EEGDevice device, long timeout, MeasureCallback<EEGHardDiskData> listener) {
        // Both EEG entry points read ReadCommand.EEG with auto-disconnect turned on.
        connectEegDevice(device, ReadCommand.EEG, System.currentTimeMillis() - timeout * 1000, true, listener);
    }

    public void connectEeg(EEGDevice device, MeasureCallback<EEGHardDiskData> listener) {
        // A cutoff time of 0 is passed straight to startEegRead; its meaning is defined there.
        connectEegDevice(device, ReadCommand.EEG, 0, true, listener);
    }

    private void connectEegDevice(EEGDevice device, ReadCommand readCommand, long cutoffTime, boolean autoDisconnect, MeasureCallback<EEGHardDiskData> listener) {
        // Unlike the other connect paths, this one does no connection-count check and passes the
        // device on without a null check.
        if (listener == null) {
            throw new IllegalArgumentException("listen can not be null");
        }
        String prerequisites = checkPrerequisites();
        if (prerequisites != null) {
            listener.onMessage(prerequisites);
            return;
        }
        deviceConnector.startEegRead(device, readCommand, cutoffTime, autoDisconnect, listener);
    }

    /**
     * stops notifications of the device and tells its registered callback
     */
    public void disconnect(BaseDevice device) {
        // Stops notifications and completes the callback registered for this MAC, but neither
        // disconnects the device nor removes the callback.
        BleManager.getInstance().stopNotify(device.getDevice(), "197A1820-13CE-11E5-A56D-0002A5D5C51B", "197A2AA1-13CE-11E5-A56D-0002A5D5C51B");
        String mac = device.getMac();
        EcgCallback ecgCallback = deviceConnector.getCallback(mac);
        if (ecgCallback != null) {
            ecgCallback.onComplete();
        }
    }

    public void unpair(BaseDevice device) {
        // Disconnects the device but leaves any callback registered for its MAC in the controller.
        BleManager.getInstance().stopNotify(device.getDevice(), "197a1820-13ce-11e5-a56d-0002a5d5c51b", "197a2aa1-13ce-11e5-a56d-0002a5d5c51b");
        BleManager.getInstance().disconnect(device.getDevice());
    }

    public void removeDevice(BaseDevice device) {
        // Does both steps of unpair and then drops the MAC's callback, so a later disconnect finds
        // no callback to complete.
        BleManager.getInstance().stopNotify(device.getDevice(), "197A1820-13CE-11E5-A56D-0002A5D5C51B", "197A2AA1-13CE-11E5-A56D-0002A5D5C51B");
        BleManager.getInstance().disconnect(device.getDevice());
        String mac = device.getMac();
        if (deviceConnector.getCallback(mac) != null) {
            deviceConnector.removeCallback(mac);
        }
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        private static final BleEegManager INSTANCE = new BleEegManager();
    }
}
