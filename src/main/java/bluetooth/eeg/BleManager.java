/*
 * Runs the BLE scan and every GATT link for the app from one shared instance. Scan results are
 * posted to the main handler, filtered by matches and collected in scanned until cancelScan
 * reports them. connect opens a Link, stored in links by MAC, which discovers services before it
 * counts as connected. read, write and notify calls become Op objects in that Link's queue; next
 * starts one at a time, and a GATT reply or the Op's own timeout ends it through done. close ends
 * a Link, fails its queued Ops and may schedule a new Link when a connected device drops. init
 * must be called before connect.
 */
package bluetooth.eeg;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import bluetooth.eeg.config.BleConfig;
import bluetooth.eeg.core.callback.BleNotifyCallback;
import bluetooth.eeg.core.callback.ConnectCallback;
import bluetooth.eeg.core.callback.ReadCallback;
import bluetooth.eeg.core.callback.WriteCallback;
import bluetooth.eeg.core.exception.BleError;
import bluetooth.eeg.core.log.Logger;
import bluetooth.eeg.listener.ScanListener;

import com.fenlalix.benegearble.data.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE core on android.bluetooth: an LE scan, one GATT link per device (connected with service
 * discovery), and read, write and notify by service and characteristic UUID text (either case),
 * queued one at a time per link with a timeout each. Every callback runs on the main thread.
 */
public class BleManager {

    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the peer to
     * start or stop sending notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Op kinds; answer() pairs a GATT reply with the running Op by kind and characteristic UUID,
     * so NOTIFY and STOP_NOTIFY differ only by the descriptor value written.
     */
    private static final int READ = 0, WRITE = 1, NOTIFY = 2, STOP_NOTIFY = 3;

    /**
     * None of the maps or queues are synchronized; the scan and GATT callbacks post their work
     * here so that it changes state on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A Link is in this map from open() until close(), whether it is still connecting or
     * connected, so connecting links count against maxConnectCount too.
     */
    private final Map<String, Link> links = new LinkedHashMap<>();
    /**
     * Keyed by MAC, so a device that advertises many times is listed once in onScanFinished,
     * holding its latest advertisement at the position of its first one.
     */
    private final Map<String, BleDevice> scanned = new LinkedHashMap<>();
    private Application context;
    private BluetoothAdapter adapter;
    /**
     * A scan timeout of 0 means the scan runs until cancelScan; empty filters let every device
     * through.
     */
    private BleConfig scanConfig = new BleConfig.Builder().build();
    /**
     * 0 by default, so a dropped link is not connected again unless setReConnectCount is called.
     */
    private int reConnectCount;
    private long reConnectInterval;
    private int maxConnectCount = 7;
    private long operateTimeout = 5000;
    /**
     * Covers connecting and service discovery: the timeout is only removed in
     * onServicesDiscovered.
     */
    private long connectTimeout = 10000;
    /**
     * Non-null exactly while a scan runs; onFound also compares against it to drop results of an
     * earlier scan that arrive late.
     */
    private ScanCallback scanCallback;
    private ScanListener scanListener;
    /**
     * One instance, so cancelScan can remove the pending timeout with removeCallbacks.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    /**
     * The holder class is loaded on first call, so the instance is created lazily and once.
     */
    public static BleManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        // adapter stays null when the system has no Bluetooth service; the support checks then
        // report false.
        adapter = manager == null ? null : manager.getAdapter();
    }

    public void enableLog(boolean enable) {
        Logger.enabled = enable;
    }

    /**
     * A link that drops without disconnect() is connected again up to count times, interval ms apart.
     */
    public void setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
    }

    public void setMaxConnectCount(int count) {
        maxConnectCount = count;
    }

    public int getMaxConnectCount() {
        return maxConnectCount;
    }

    public void setOperateTimeout(long timeout) {
        operateTimeout = timeout;
    }

    public void setConnectTimeout(long timeout) {
        connectTimeout = timeout;
    }

    public void setScanConfig(BleConfig config) {
        scanConfig = config;
    }

    public boolean isSupportBle() {
        return adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scans with the stored config. Every advertisement that passes its filter goes to onLeScan
     * and onScanning; the devices seen go to onScanFinished at the scan timeout or on cancelScan.
     */
    public void scan(final ScanListener listener) {
        // The scanner is null while Bluetooth is off, and the scan is refused.
        final BluetoothLeScanner scanner = isBluetoothEnabled() ? adapter.getBluetoothLeScanner() : null;
        // A second scan while one runs is refused with onScanStarted(false); the running scan goes
        // on unchanged.
        if (scanCallback != null || scanner == null) {
            main.post(() -> listener.onScanStarted(false));
            return;
        }
        scanListener = listener;
        scanned.clear();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                final BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record == null ? null : record.getBytes(), System.currentTimeMillis());
                // Built on the scanner's thread; onFound gets this callback so it can tell whether
                // this scan is still the current one.
                main.post(() -> onFound(this, device, record));
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger.log("scan failed " + errorCode);
                main.post(() -> cancelScan());
            }
        };
        // Posted before startScan, and results are posted too, so onScanStarted reaches the
        // listener before any device.
        main.post(() -> listener.onScanStarted(true));
        // No system filter is passed; all filtering is done in matches.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        if (scanConfig.getScanTimeout() > 0) {
            main.postDelayed(scanTimeout, scanConfig.getScanTimeout());
        }
    }

    private void onFound(ScanCallback callback, BleDevice device, ScanRecord record) {
        if (callback != scanCallback || !matches(device, record)) {
            return;
        }
        scanned.put(device.getMac(), device);
        scanListener.onLeScan(device);
        scanListener.onScanning(device);
    }

    /**
     * Both filters must pass; within one filter any entry is enough. Example: uuids {A}, names
     * {"EEG"}, fuzzy: a device named "EEG-01" advertising A passes; an unnamed device fails the
     * name filter, and a device without a scan record fails the UUID filter.
     */
    private boolean matches(BleDevice device, ScanRecord record) {
        UUID[] uuids = scanConfig.getServiceUuids();
        String[] names = scanConfig.getDeviceNames();
        boolean uuidMatch = uuids == null || uuids.length == 0;
        List<ParcelUuid> advertised = record == null ? null : record.getServiceUuids();
        for (int i = 0; !uuidMatch && advertised != null && i < uuids.length; i++) {
            uuidMatch = advertised.contains(new ParcelUuid(uuids[i]));
        }
        boolean nameMatch = names == null || names.length == 0;
        String name = device.getName();
        for (int i = 0; !nameMatch && name != null && i < names.length; i++) {
            nameMatch = scanConfig.isFuzzy() ? name.contains(names[i]) : name.equals(names[i]);
        }
        return uuidMatch && nameMatch;
    }

    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        // If Bluetooth was turned off the scanner is gone and stopScan is skipped, but the scan
        // state is still reset.
        BluetoothLeScanner scanner = isBluetoothEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
        main.removeCallbacks(scanTimeout);
        // The listener and a copy of the results are captured, so a new scan started before the
        // post runs does not change what this one reports.
        final ScanListener listener = scanListener;
        final List<BleDevice> result = new ArrayList<>(scanned.values());
        main.post(() -> listener.onScanFinished(result));
    }

    public void connect(final BleDevice device, final ConnectCallback callback) {
        // onStartConnect is posted first for every call, including refused ones.
        Link link = links.get(device.getMac());
        main.post(callback::onStartConnect);
        // A second connect to the same device joins its Link: the callback is added to callbacks
        // and gets later disconnect events; a callback passed twice is added twice and gets each
        // event twice.
        if (link != null) {
            link.callbacks.add(callback);
            if (link.connected) {
                main.post(() -> callback.onConnectSuccess(link.device, link.gatt, BluetoothGatt.GATT_SUCCESS));
            } else {
                link.pending.add(callback);
            }
        } else if (links.size() >= maxConnectCount || context == null) {
            String why = context == null ? "please first init" : "Exceeded the maximum number of connections";
            main.post(() -> callback.onConnectFail(device, new BleError(-1, why)));
        } else {
            new Link(device, callback, 0).open();
        }
    }

    public void connectByMac(String mac, ConnectCallback callback) {
        // The device was not seen in a scan, so it gets rssi 0 and no scan record.
        connect(new BleDevice(adapter.getRemoteDevice(mac), 0, null, System.currentTimeMillis()), callback);
    }

    public boolean isConnected(String mac) {
        Link link = links.get(mac);
        return link != null && link.connected;
    }

    public List<BleDevice> getConnectedDevices() {
        List<BleDevice> devices = new ArrayList<>();
        for (Link link : links.values()) {
            if (link.connected) {
                devices.add(link.device);
            }
        }
        return devices;
    }

    public void disconnect(BleDevice device) {
        Link link = links.get(device.getMac());
        if (link != null) {
            // close runs at once, without waiting for the disconnect callback; removing the Link
            // from links makes that callback be ignored, and active=true stops any reconnect.
            link.gatt.disconnect();
            link.close(true, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void disconnectAll() {
        // Copied because each disconnect removes its entry from links.
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
    }

    public void read(BleDevice device, String service, String characteristic, ReadCallback callback) {
        // UUID.fromString in the Op constructor throws on malformed UUID text, on the caller's
        // thread before anything is queued.
        enqueue(device, new Op(READ, service, characteristic, null, callback));
    }

    public void write(BleDevice device, String service, String characteristic, byte[] data, WriteCallback callback) {
        enqueue(device, new Op(WRITE, service, characteristic, data, callback));
    }

    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        enqueue(device, new Op(NOTIFY, service, characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, callback));
    }

    public void stopNotify(BleDevice device, String service, String characteristic) {
        enqueue(device, new Op(STOP_NOTIFY, service, characteristic, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, null));
    }

    private void enqueue(BleDevice device, final Op op) {
        final Link link = links.get(device.getMac());
        // A rejected Op keeps link null, so finish skips the notifies cleanup.
        if (link == null || !link.connected) {
            main.post(() -> op.finish(null, new BleError(-1, "device not connected")));
            return;
        }
        op.link = link;
        link.ops.add(op);
        // Starts the Op at once when nothing else is running on this link.
        link.next();
    }

    /**
     * One queued GATT operation; as a Runnable it is its own timeout.
     */
    private class Op implements Runnable {
        final int kind;
        final UUID service;
        final UUID characteristic;
        final byte[] data;
        /**
         * A ReadCallback, WriteCallback or BleNotifyCallback chosen by kind; null for STOP_NOTIFY.
         */
        final Object callback;
        Link link;

        Op(int kind, String service, String characteristic, byte[] data, Object callback) {
            this.kind = kind;
            this.service = UUID.fromString(service);
            this.characteristic = UUID.fromString(characteristic);
            this.data = data;
            this.callback = callback;
        }

        /**
         * Starts the GATT call; returns null, or why it could not start.
         */
        String start(BluetoothGatt gatt) {
            BluetoothGattService s = gatt.getService(service);
            BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(characteristic);
            if (c == null) {
                return "characteristic " + characteristic + " not found";
            }
            if (kind == READ) {
                return gatt.readCharacteristic(c) ? null : "read not started";
            }
            if (kind == WRITE) {
                c.setValue(data);
                // The default write type asks for a response, which is what brings
                // onCharacteristicWrite to end the Op.
                c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                return gatt.writeCharacteristic(c) ? null : "write not started";
            }
            BluetoothGattDescriptor d = c.getDescriptor(CCCD);
            // setCharacteristicNotification switches local delivery on or off; the descriptor
            // write then tells the peer.
            if (!gatt.setCharacteristicNotification(c, kind == NOTIFY) || d == null) {
                return "notify not supported";
            }
            if (kind == NOTIFY) {
                // Registered before the descriptor write, so a value sent right after subscribing
                // already finds its callback.
                link.notifies.put(characteristic, (BleNotifyCallback) callback);
            }
            d.setValue(data);
            return gatt.writeDescriptor(d) ? null : "notify not started";
        }

        void finish(byte[] value, BleError error) {
            // Runs with current already cleared; STOP_NOTIFY has no callback and removes its
            // subscription whether the write worked or not.
            if (kind == READ) {
                if (error == null) ((ReadCallback) callback).onSuccess(value);
                else ((ReadCallback) callback).onFailure(error);
            } else if (kind == WRITE) {
                if (error == null) ((WriteCallback) callback).onSuccess(1, 1, data);
                else ((WriteCallback) callback).onFailure(error);
            } else if (kind == NOTIFY) {
                if (error == null) {
                    ((BleNotifyCallback) callback).onSuccess();
                } else {
                    if (link != null) link.notifies.remove(characteristic);
                    ((BleNotifyCallback) callback).onFailure(error);
                }
            } else if (link != null) {
                link.notifies.remove(characteristic);
            }
        }

        @Override
        public void run() {
            // done ignores this when the Op already ended by a reply.
            link.done(this, null, new BleError(-1, "operation timeout"));
        }
    }

    /**
     * The GATT link of one device. Its gatt callbacks may come on any thread; each is handed to
     * the main thread.
     */
    private class Link extends BluetoothGattCallback implements Runnable {
        final BleDevice device;
        /**
         * callbacks get disconnect events; pending holds only those still waiting for
         * onConnectSuccess or onConnectFail.
         */
        final List<ConnectCallback> callbacks = new ArrayList<>();
        final List<ConnectCallback> pending = new ArrayList<>();
        final LinkedList<Op> ops = new LinkedList<>();
        /**
         * Keyed by characteristic UUID alone, so equal characteristic UUIDs in two services share
         * one entry.
         */
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final int reconnects;
        BluetoothGatt gatt;
        boolean connected;
        Op current;

        Link(BleDevice device, ConnectCallback callback, int reconnects) {
            this.device = device;
            this.reconnects = reconnects;
            callbacks.add(callback);
            pending.add(callback);
        }

        void open() {
            // Registered before connectGatt so the GATT callbacks pass the links.get check.
            links.put(device.getMac(), this);
            main.postDelayed(this, connectTimeout);
            gatt = device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        }

        /**
         * Connect timeout.
         */
        @Override
        public void run() {
            // Acts only while this Link is still registered and not yet connected.
            if (!connected && links.get(device.getMac()) == this) {
                gatt.disconnect();
                close(false, -1);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            main.post(() -> {
                // Drops events of a Link already closed by disconnect, timeout or failure.
                if (links.get(device.getMac()) != this) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // connected stays false until discovery ends, so operations are refused
                    // meanwhile.
                    if (!gatt.discoverServices()) {
                        gatt.disconnect();
                        close(false, status);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    close(false, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            main.post(() -> {
                // A second discovery result on a connected link is ignored.
                if (links.get(device.getMac()) != this || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.disconnect();
                    close(false, status);
                    return;
                }
                main.removeCallbacks(this);
                connected = true;
                // Iterates a copy because a callback may call connect, which adds to pending.
                for (ConnectCallback callback : new ArrayList<>(pending)) {
                    callback.onConnectSuccess(device, gatt, status);
                }
                pending.clear();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            answer(READ, c.getUuid(), status, c.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            answer(WRITE, c.getUuid(), status, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // The first byte tells the two apart: 0x01 from ENABLE_NOTIFICATION_VALUE gives
            // NOTIFY, 0x00 from DISABLE_NOTIFICATION_VALUE gives STOP_NOTIFY.
            answer(d.getValue() != null && d.getValue()[0] != 0 ? NOTIFY : STOP_NOTIFY, d.getCharacteristic().getUuid(), status, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            final UUID uuid = c.getUuid();
            // Copied here because the stack may reuse the characteristic's value before the main
            // thread runs.
            final byte[] value = c.getValue().clone();
            main.post(() -> {
                BleNotifyCallback callback = notifies.get(uuid);
                if (callback != null && links.get(device.getMac()) == this) {
                    callback.onChange(value);
                }
            });
        }

        private void answer(final int kind, final UUID uuid, final int status, byte[] value) {
            final byte[] copy = value == null ? null : value.clone();
            main.post(() -> {
                // A reply that does not match the running Op, such as one arriving after its
                // timeout, is dropped.
                if (current != null && current.kind == kind && current.characteristic.equals(uuid)) {
                    done(current, copy, status == BluetoothGatt.GATT_SUCCESS ? null : new BleError(status, "gatt status " + status));
                }
            });
        }

        void next() {
            // An Op that cannot start is failed at once and the loop tries the next, until one is
            // in flight or the queue is empty.
            while (current == null && connected && !ops.isEmpty()) {
                Op op = ops.poll();
                current = op;
                String error = op.start(gatt);
                if (error == null) {
                    // The Op is its own timeout Runnable.
                    main.postDelayed(op, operateTimeout);
                } else {
                    current = null;
                    op.finish(null, new BleError(-1, error));
                }
            }
        }

        void done(Op op, byte[] value, BleError error) {
            // A reply and the timeout can both arrive; the first clears current, so the second
            // returns here.
            if (current != op) {
                return;
            }
            current = null;
            main.removeCallbacks(op);
            op.finish(value, error);
            // finish ran with current cleared, so an Op enqueued from its callback has already
            // started, and this next() then does nothing.
            next();
        }

        /**
         * Ends the link: a failed connect, a drop (connected again while reconnects are left) or a
         * disconnect. Queued operations fail.
         */
        void close(final boolean active, final int status) {
            // Removed first so GATT callbacks arriving later for this Link are ignored.
            links.remove(device.getMac());
            main.removeCallbacks(this);
            gatt.close();
            final boolean wasConnected = connected;
            connected = false;
            final List<Op> failed = new ArrayList<>(ops);
            // The running Op goes first, so failures are reported in queue order.
            if (current != null) {
                main.removeCallbacks(current);
                failed.add(0, current);
            }
            ops.clear();
            current = null;
            // Only a drop of a connected link, not disconnect(), reconnects. Example with
            // reConnectCount 2: drops at reconnects 0 and 1 each open a new Link; the drop at 2
            // reports onDisconnected. A reconnect attempt that fails to connect is not retried.
            final boolean reconnect = wasConnected && !active && reconnects < reConnectCount;
            if (reconnect) {
                main.postDelayed(() -> {
                    // Skipped if the device was connected again in the meantime.
                    if (!links.containsKey(device.getMac())) {
                        Link link = new Link(device, callbacks.get(0), reconnects + 1);
                        link.callbacks.addAll(callbacks.subList(1, callbacks.size()));
                        // Every callback is pending again, so each gets onConnectSuccess or
                        // onConnectFail from the new Link.
                        link.pending.addAll(callbacks.subList(1, callbacks.size()));
                        link.open();
                    }
                }, reConnectInterval);
            }
            main.post(() -> {
                for (Op op : failed) {
                    op.finish(null, new BleError(status, "disconnected"));
                }
                // While reconnecting nobody hears of the drop; a connected link tells every
                // callback, a connecting one only the pending ones.
                for (ConnectCallback callback : reconnect ? new ArrayList<ConnectCallback>() : wasConnected ? callbacks : pending) {
                    if (wasConnected) {
                        callback.onDisconnected(active, device, gatt, status);
                    } else {
                        callback.onConnectFail(device, new BleError(status, "connect fail, status " + status));
                    }
                }
            });
        }
    }

    private static class Holder {
        private static final BleManager INSTANCE = new BleManager();
    }
}
