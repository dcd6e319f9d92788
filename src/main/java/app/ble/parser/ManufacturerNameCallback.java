/*
 * First link of the device-information chain. On success it stores the manufacturer and starts the
 * model read; on failure it reports and disconnects. It holds the service UUID, the device and the
 * remaining characteristic UUIDs, which every later link reaches through its outer references.
 */
package app.ble.parser;

import app.ble.util.DateFormatUtil;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.log.Logger;

import com.fenlalix.benegearble.data.BleDevice;

class ManufacturerNameCallback implements EegDeviceController.DeviceInfoListener {
    final DeviceInfoConnectCallback outer;
    /**
     * Service UUID string shared by all five reads.
     */
    final String serviceId;
    /**
     * This and the other UUID fields are the characteristics for the later reads, in chain order:
     * model, serial, hardware, firmware.
     */
    final String modelNumberId;
    final BleDevice device;
    final String serialNumberId;
    final String hardwareVersionId;
    final String firmwareVersionId;
    ManufacturerNameCallback(DeviceInfoConnectCallback outer, String serviceId, String modelNumberId, BleDevice device, String serialNumberId, String hardwareVersionId
            , String firmwareVersionId){
        this.outer = outer;
        this.serviceId = serviceId;
        this.modelNumberId = modelNumberId;
        this.device = device;
        this.serialNumberId = serialNumberId;
        this.hardwareVersionId = hardwareVersionId;
        this.firmwareVersionId = firmwareVersionId;
    }
    @Override
    public void onSuccess(EegDeviceController.DeviceInfoType type, String result) {
        Logger.log("getDeviceInfo----制造商名称:" + result + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        outer.info.setManufacturer(result);
        // outer.outer is the controller. The next link gets this object so it can reach the stored
        // UUIDs.
        outer.outer.readDeviceInfoCharacteristic(serviceId, modelNumberId, device, new ModelNumberCallback(this));
    }

    @Override
    public void onFailure(EegDeviceController.DeviceInfoType type, String reason) {
        if (outer.callback != null) {
            outer.callback.onMessage("get Manufacturer Name error,please try again");
        }
        Logger.log("getDeviceInfo----读取制造商失败:" + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        // Disconnects even when no callback was given.
        BleManager.getInstance().disconnect(device);
    }
}
