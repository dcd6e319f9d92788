/*
 * Starts the device-information read chain once a connection is up. It finds the matching service,
 * takes its first five characteristics and hands their UUIDs to ManufacturerNameCallback. That
 * callback reads them one after another through EegDeviceController.readDeviceInfoCharacteristic.
 * The DeviceInfo and optional ResponseCallback held here are filled in and notified by the later
 * links of that chain.
 */
package app.ble.parser;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import app.ble.callback.ResponseCallback;
import app.ble.util.DateFormatUtil;

import bluetooth.eeg.core.callback.ConnectCallback;
import bluetooth.eeg.core.exception.BleError;
import bluetooth.eeg.core.log.Logger;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

class DeviceInfoConnectCallback extends ConnectCallback{
    final EegDeviceController outer;
    final ResponseCallback callback;
    /**
     * Collects the value read by each link of the chain; it arrives with name and MAC already set
     * by readDeviceInfo.
     */
    final  DeviceInfo info;
    DeviceInfoConnectCallback(EegDeviceController outer,ResponseCallback callback,DeviceInfo info){
        this.outer = outer;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleError error) {
        Logger.log("getDeviceInfo----onConnectFail:" + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        // The callback may be null, so every use of it is guarded.
        if (callback != null) {
            callback.onMessage("connect fail ,please try again");
        }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Logger.log("getDeviceInfo----onConnectSuccess:" + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        List<BluetoothGattService> serviceList = gatt.getServices();
        // Every service whose UUID matches starts its own chain.
        for (BluetoothGattService service : serviceList) {
            String serviceId = service.getUuid().toString();
            // UUID.toString returns lowercase hex, so the lowercase literal can match.
            if (serviceId.contains("180a")) {
                List<BluetoothGattCharacteristic> characterList = service.getCharacteristics();
                // With fewer than five characteristics the whole method returns without notifying
                // the callback or disconnecting.
                if (characterList.size() < 5) return;
                // Characteristics are taken by position, so the device must list them in
                // manufacturer, model, serial, hardware, firmware order.
                // readDeviceInfoCharacteristic labels each read from its UUID, but which
                // DeviceInfo field receives a value depends only on this order.
                BluetoothGattCharacteristic manufacturer = characterList.get(0);
                BluetoothGattCharacteristic modelNumberId = characterList.get(1);
                BluetoothGattCharacteristic serialNumberId = characterList.get(2);
                BluetoothGattCharacteristic hardwareVersionId = characterList.get(3);
                BluetoothGattCharacteristic firmwareVersionId = characterList.get(4);
                // Only the manufacturer read starts here. The other four UUIDs travel inside the
                // callback so that each link can start the next read.
                outer.readDeviceInfoCharacteristic(serviceId, manufacturer.getUuid().toString(), bleDevice, new ManufacturerNameCallback(this,
                        serviceId, modelNumberId.getUuid().toString(), bleDevice, serialNumberId.getUuid().toString(), hardwareVersionId.getUuid().toString()
                        , firmwareVersionId.getUuid().toString()));
            }
        }
    }

    @Override
    public void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        Logger.log("getDeviceInfo----onDisConnected:" + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
    }

    @Override
    public void onStartConnect() {
        Logger.log("getDeviceInfo----onStartConnect:" + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
    }
}
