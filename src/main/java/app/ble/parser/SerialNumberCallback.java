/*
 * Third link of the device-information chain. On success it stores the serial number and starts
 * the hardware-version read; on failure it reports and disconnects. Its outer is
 * ModelNumberCallback, whose outer holds the UUIDs and device.
 */
package app.ble.parser;

import app.ble.util.DateFormatUtil;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.log.Logger;

class SerialNumberCallback implements EegDeviceController.DeviceInfoListener {
    final ModelNumberCallback outer;

    SerialNumberCallback(ModelNumberCallback outer){
        this.outer = outer;
    }


    @Override
    public void onSuccess(EegDeviceController.DeviceInfoType type, String result) {
        Logger.log("getDeviceInfo----序号ID:" + result + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        outer.outer.outer.info.setSerialNumber(result);
        // Four hops along outer reach the controller.
        outer.outer.outer.outer.readDeviceInfoCharacteristic(outer.outer.serviceId, outer.outer.hardwareVersionId, outer.outer.device, new HardwareVersionCallback(this));
    }

    @Override
    public void onFailure(EegDeviceController.DeviceInfoType type, String reason) {
        if(outer.outer.outer.callback!=null){
            outer.outer.outer.callback.onMessage("get Serial Number error,please try again");
        }
        Logger.log("getDeviceInfo----读取序号ID失败:"+ DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        BleManager.getInstance().disconnect(outer.outer.device);
    }
}
