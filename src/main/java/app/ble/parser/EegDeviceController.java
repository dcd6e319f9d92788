/*
 * Drives an EEG device over BLE through the BleManager singleton, connecting when needed. It can
 * stream live waveform data, sync stored data, read or set threshold parameters, or read device
 * information. Each operation is a chain of asynchronous callbacks: each step's success starts the
 * next BLE call, and a failure reports a message to the caller's callback and often disconnects.
 * Live streaming keeps one EcgCallback per MAC in a map, while the other operations hold their
 * state only inside their callback objects.
 */
package app.ble.parser;

import android.bluetooth.BluetoothGatt;

import app.ble.callback.EcgCallback;
import app.ble.callback.MeasureCallback;
import app.ble.callback.NotifyCallback;
import app.ble.callback.ResponseCallback;
import app.ble.callback.StatusCallback;

import bluetooth.eeg.BleEegManager;
import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.ConnectCallback;
import bluetooth.eeg.core.callback.ReadCallback;
import bluetooth.eeg.core.exception.BleError;
import bluetooth.eeg.core.log.Logger;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.benegear.bean.ReadCommand;
import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.eeg.EegParamCodec;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.HashMap;
import java.util.Map;

public class EegDeviceController {


    private BleManager bleManager = BleManager.getInstance();
    /**
     * While true, finishRead passes the real reason on instead of the generic read failure message.
     */
    private boolean readSuccess = true;
    /**
     * Keyed by MAC; registering again for the same MAC replaces the earlier callback.
     */
    private Map<String, EcgCallback> callbacks = new HashMap<>();

    /**
     * Starts a live stream by registering the callback and connecting if needed. enableNotify then
     * reads the stream settings and subscribes to data notifications. onStart always fires first,
     * and a connect failure goes through finishRead, which also disconnects.
     */
    public void registerAndRead(BaseDevice device, EcgCallback callback) {
        callback.onStart();
        callbacks.put(device.getMac(), callback);
        // When already connected, onStop is reported at once and streaming starts on the existing
        // connection.
        if (BleManager.getInstance().isConnected(device.getMac())) {
            callback.onStop();
            enableNotify(device, callback);
        } else {
            BleManager.getInstance().connect(device.getDevice(), new ConnectCallback() {
                @Override
                public void onConnectFail(BleDevice bleDevice, BleError error) {
                    Logger.log("EEG->onConnectFail");
                    finishRead(device, "connect fail ", callback);
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Logger.log("EEG->onConnectSuccess");
                    enableNotify(device, callback);
                }

                @Override
                public void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    // Passes the library's flag for whether the disconnect was requested locally
                    // on to the caller.
                    callback.onState(isActiveDisConnected);
                    Logger.log("EEG->onDisConnected");
                }

                @Override
                public void onStartConnect() {
                    Logger.log("EEG->onStartConnect");
                }
            });
        }

    }

    public EcgCallback getCallback(String mac) {
        return callbacks.get(mac);
    }

    public void removeCallback(String mac) {
        if (callbacks.containsKey(mac)) {
            callbacks.remove(mac);
        }
    }

    /**
     * Despite the name, this first reads the settings characteristic. EegReadCallback decodes it
     * and only then subscribes to notifications.
     */
    private void enableNotify(BaseDevice device, EcgCallback callback) {
        String characterServiceUuid = "197A1820-13CE-11E5-A56D-0002A5D5C51B";
        String readUuid = "197A2AA3-13CE-11E5-A56D-0002A5D5C51B";
        BleManager.getInstance().read(device.getDevice(), characterServiceUuid, readUuid, new EegReadCallback(this,device,callback));
    }

    /**
     * Shared exit for the streaming chain on connect, read or notify failure. It reports the
     * message and always disconnects the device.
     */
    final void finishRead(BaseDevice device, String reason, EcgCallback callback) {
        if (readSuccess) {
            callback.onMessage(reason);
        } else {
            callback.onMessage("read fail,please try again");
        }
        bleManager.disconnect(device.getDevice());
    }

    /**
     * 从硬盘读取数据
     */
    public void startEegRead(EEGDevice device, ReadCommand readCommand, long cutoffTime, boolean autoDisconnect, MeasureCallback<EEGHardDiskData> callback) {
        if (device == null) {
            callback.onMessage("EEGDevice can't be null");
            return;
        }
        if (readCommand == null) {
            callback.onMessage("instruction can't be null");
            return;
        }

        // Only EEG and GW commands are accepted; any other command is reported by name and nothing
        // is started.
        if (readCommand != ReadCommand.EEG && readCommand != ReadCommand.GW) {
            callback.onMessage("EEGDevice without this instruction name of" + readCommand.getName());
            return;
        }
        // onStart is sent only after all checks pass, so a rejected request gets onMessage without
        // onStart.
        callback.onStart();
        // Wraps the single command in an array for HardDiskSync, which receives cutoffTime,
        // autoDisconnect and the callback unchanged.
        HardDiskSync hardDiskSync = new HardDiskSync(device.getDevice(), SensorType.EEG, new ReadCommand[]{readCommand}, cutoffTime, autoDisconnect, callback);
        hardDiskSync.start();

    }


    /**
     * 设置阈值指令 *TH，参数为 -1 时沿用设备当前的值
     */
    public void setThreshold(EEGDevice device, int sampleRate, int divisor, int count, boolean autoDisconnect, NotifyCallback callback) {
        // Any -1 means the device's current values are needed first. *READ_EL# is written and its
        // reply is read, then ThresholdReadCallback merges the reply with the given values before
        // writing *TH. For example, setThreshold(d, 500, -1, 10, ...) keeps the device's divisor
        // and replaces sample rate and count.
        if (divisor == -1 || sampleRate == -1 || count == -1) {
            if (BleEegManager.getInstance().isConnected(device.getMac())) {
                sendReadElectrodeCommand(device, sampleRate, divisor, count, autoDisconnect,callback);
            } else {
                BleManager.getInstance().connect(device.getDevice(), new ConnectCallback() {
                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleError error) {
                        callback.onMessage("connect fail");
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        sendReadElectrodeCommand(device, sampleRate, divisor, count, autoDisconnect,callback);
                    }

                    @Override
                    public void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                    }

                    @Override
                    public void onStartConnect() {

                    }
                });
            }

        } else {
            // When all three values are given, the *TH command is built directly in divisor,
            // sample rate, count order, the same order ThresholdReadCallback uses.
            writeWhenConnected(device, ("*TH" + EegParamCodec.encodeDivisor(divisor)
                            + EegParamCodec.encodeSampleRate(sampleRate) + EegParamCodec.encodeCount(count)).getBytes(),
                    autoDisconnect, callback);
        }

    }

    /**
     * Connects only when the MAC is not already connected, then writes. The result arrives through
     * CommandWriteCallback and then CommandAckCallback. ThresholdReadCallback also calls this
     * after merging values.
     */
    final void writeWhenConnected(EEGDevice device, byte[] data, boolean autoDisconnect, NotifyCallback callback) {
        if (BleEegManager.getInstance().isConnected(device.getMac())) {
            writeCommand(device, data, autoDisconnect,callback);
        } else {
            BleManager.getInstance().connect(device.getDevice(), new ConnectCallback() {
                @Override
                public void onConnectFail(BleDevice bleDevice, BleError error) {
                    callback.onMessage("connect fail");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    writeCommand(device, data, autoDisconnect, callback);
                }

                @Override
                public void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                }

                @Override
                public void onStartConnect() {

                }
            });
        }
    }

    /**
     * The reply to this write is read by ThresholdWriteCallback and parsed by
     * ThresholdReadCallback.
     */
    private void sendReadElectrodeCommand(EEGDevice device, int sampleRate, int divisor, int count, boolean autoDisconnect, NotifyCallback callback) {
        BleManager.getInstance().write(device.getDevice(),
                "197a1820-13ce-11e5-a56d-0002a5d5c51b",
                "197a5aa2-13ce-11e5-a56d-0002a5d5c51b",
                ("*READ_EL#").getBytes(), new ThresholdWriteCallback(this, device, divisor, sampleRate, count, autoDisconnect, callback));
    }


    /**
     * 获取设备信息
     */
    public void readDeviceInfo(BleDevice device, ResponseCallback callback) {
        // Starts with name and MAC from the given device; the characteristic read chain fills in
        // the rest.
        DeviceInfo info = new DeviceInfo();
        info.setDeviceName(device.getName());
        info.setMac(device.getMac());
        if(callback!=null){
            callback.onStart();
        }
        // Connects by MAC without checking for an existing connection. DeviceInfoConnectCallback
        // starts the read chain once connected.
        bleManager.connectByMac(device.getMac(), new DeviceInfoConnectCallback(this,callback, info));
    }

    /**
     * 读取设备信息
     */
    final void readDeviceInfoCharacteristic(String serviceId, String characterId, BleDevice device, DeviceInfoListener listener) {
        // Picks the label by substring match on the characteristic UUID, checked in this order; a
        // UUID that matches none gives null. The chained listeners in this package ignore the
        // label and rely on their own position in the chain.
        DeviceInfoType type = characterId.contains("2a29") ? DeviceInfoType.Manufacturer : (characterId.contains("2a24") ? DeviceInfoType.Model : (characterId.contains("2a25") ? DeviceInfoType.Serial : (characterId.contains("2a27") ? DeviceInfoType.Hardware : (characterId.contains("2a26") ? DeviceInfoType.Firmware : null))));

        bleManager.read(device, serviceId, characterId, new ReadCallback() {
            @Override
            public void onFailure(BleError exception) {
                listener.onFailure(type, "read failture");
            }

            @Override
            public void onSuccess(byte[] data) {
                // Bytes become a string in the platform default charset.
                listener.onSuccess(type, new String(data));
            }
        });
    }

    /**
     * 发送指令到设备
     */
    private void writeCommand(EEGDevice device, byte[] data, boolean autoDisconnect, NotifyCallback callback) {
        // Command writes and their acknowledgement reads both use this service and characteristic;
        // CommandWriteCallback reads it back after a successful write.
        BleManager.getInstance().write(device.getDevice(),
                "197a1820-13ce-11e5-a56d-0002a5d5c51b",
                "197a5aa2-13ce-11e5-a56d-0002a5d5c51b",
                data, new CommandWriteCallback(this,device,callback,autoDisconnect));
    }

    /**
     * Always starts a new connect without checking for an existing one. ElectrodeConnectCallback
     * then writes *READ_EL#, and the reply ends at StatusCallback.onThresholds.
     */
    public void connectAndReadElectrode(EEGDevice device, boolean autoDisconnect,StatusCallback callback) {
        BleManager.getInstance().connect(device.getDevice(), new ElectrodeConnectCallback(this,callback,device,autoDisconnect));
    }

    /**
     * Labels passed to DeviceInfoListener, derived from the characteristic UUID in
     * readDeviceInfoCharacteristic.
     */
    enum DeviceInfoType {
        Manufacturer, Model, Serial, Hardware, Firmware
    }

    /**
     * One implementation exists per link of the device-information chain. Each onSuccess stores
     * its value and starts the next read. Each onFailure reports (when a callback exists) and
     * disconnects.
     */
    interface DeviceInfoListener {
        void onSuccess(DeviceInfoType type, String result);

        void onFailure(DeviceInfoType type, String reason);
    }

}
