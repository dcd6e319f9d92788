/*
 * Fourth link of the device-information chain. On success it stores the hardware version and
 * starts the firmware read; on failure it reports and disconnects. It has no fields of its own, so
 * it walks outer back to ManufacturerNameCallback for the service, characteristic and device, and
 * one step further for DeviceInfo and the callback.
 */
package app.ble.parser;

import app.ble.util.DateFormatUtil;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.log.Logger;

class HardwareVersionCallback implements EegDeviceController.DeviceInfoListener {
    final SerialNumberCallback outer;

    HardwareVersionCallback(SerialNumberCallback outer){
        this.outer = outer;
    }

    @Override
    public void onFailure(EegDeviceController.DeviceInfoType type, String reason) {
        if(outer.outer.outer.outer.callback!=null){
            outer.outer.outer.outer.callback.onMessage("get Hardware Version error,please try again");
        }
        Logger.log("getDeviceInfo----读取硬件失败:"+DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        BleManager.getInstance().disconnect(outer.outer.outer.device);
    }

    @Override
    public void onSuccess(EegDeviceController.DeviceInfoType type, String result) {
        Logger.log("getDeviceInfo----硬件版本:" + result + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        outer.outer.outer.outer.info.setHardwareVersion(result);
        // Five hops along outer reach EegDeviceController.
        outer.outer.outer.outer.outer.readDeviceInfoCharacteristic(outer.outer.outer.serviceId, outer.outer.outer.firmwareVersionId, outer.outer.outer.device, new FirmwareVersionCallback(this));
    }
}
