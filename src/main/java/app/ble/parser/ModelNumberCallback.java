/*
 * Second link of the device-information chain. On success it stores the model number and starts
 * the serial-number read with SerialNumberCallback. A failure reports (if a callback exists) and
 * disconnects, ending the chain. UUIDs and device come from ManufacturerNameCallback through
 * outer.
 */
package app.ble.parser;

import app.ble.util.DateFormatUtil;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.log.Logger;

class ModelNumberCallback implements EegDeviceController.DeviceInfoListener {
    final ManufacturerNameCallback outer;

    ModelNumberCallback(ManufacturerNameCallback outer){
        this.outer = outer;
    }

    @Override
    public void onSuccess(EegDeviceController.DeviceInfoType type, String result) {
        Logger.log("getDeviceInfo----模型ID:" + result + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        outer.outer.info.setModel(result);
        // Three hops along outer reach the controller.
        outer.outer.outer.readDeviceInfoCharacteristic(outer.serviceId, outer.serialNumberId, outer.device, new SerialNumberCallback(this));
    }

    @Override
    public void onFailure(EegDeviceController.DeviceInfoType type, String reason) {
        if(outer.outer.callback!=null){
            outer.outer.callback.onMessage("get Model Number error,please try again");
        }
        Logger.log("getDeviceInfo----读取型号失败:"+DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        BleManager.getInstance().disconnect(outer.device);
    }
}
