/*
 * Last link of the device-information chain. On success it stores the firmware version, hands the
 * completed DeviceInfo to the caller and disconnects; on failure it reports and disconnects. outer
 * reaches DeviceInfoConnectCallback in five hops (hardware, serial, model, manufacturer, connect)
 * and reaches the device in four.
 */
package app.ble.parser;

import app.ble.util.DateFormatUtil;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.log.Logger;

class FirmwareVersionCallback implements EegDeviceController.DeviceInfoListener {
    final HardwareVersionCallback outer;

    FirmwareVersionCallback(HardwareVersionCallback outer){
        this.outer = outer;
    }

    @Override
    public void onFailure(EegDeviceController.DeviceInfoType type, String reason) {
        if(outer.outer.outer.outer.outer.callback!=null){
            outer.outer.outer.outer.outer.callback.onMessage("get Firmware Version error,please try again");
        }
        Logger.log("getDeviceInfo----读取固件失败:"+DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        BleManager.getInstance().disconnect(outer.outer.outer.outer.device);
    }

    @Override
    public void onSuccess(EegDeviceController.DeviceInfoType type, String result) {
        Logger.log("getDeviceInfo----固件版本:" + result + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        outer.outer.outer.outer.outer.info.setFirmwareVersion(result);

        // Only this success path delivers the DeviceInfo to the caller; every earlier failure ends
        // the chain with a message instead.
        if (outer.outer.outer.outer.outer.callback != null) {
            outer.outer.outer.outer.outer.callback.onPackage(outer.outer.outer.outer.outer.info);
        }
        Logger.log("getDeviceInfo----读取完毕:" + result + DateFormatUtil.formatNow("yyyy/MM/dd HH:mm:ss"));
        // Disconnects whether or not a callback was given.
        BleManager.getInstance().disconnect(outer.outer.outer.outer.device);
    }
}
