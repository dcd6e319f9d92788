/*
 * Middle link of the connectAndReadElectrode chain. After *READ_EL# is written it reads the reply
 * from the same characteristic. On write failure it reports "write fail" and disconnects if
 * autoDisconnect is set.
 */
package app.ble.parser;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.WriteCallback;
import bluetooth.eeg.core.exception.BleError;

class ElectrodeWriteCallback extends WriteCallback {
    final ElectrodeConnectCallback outer;

    ElectrodeWriteCallback(ElectrodeConnectCallback outer){
        this.outer = outer;
    }


    @Override
    public void onFailure(BleError exception) {
        outer.callback.onMessage("write fail");
        if (outer.autoDisconnect) {
            BleManager.getInstance().disconnect(outer.device.getDevice());
        }
    }

    @Override
    public void onSuccess(int total, int current, byte[] justWrite) {
        // The write progress arguments are not checked; the read starts on this call.
        BleManager.getInstance().read(outer.device.getDevice(),
                "197a1820-13ce-11e5-a56d-0002a5d5c51b",
                "197a5aa2-13ce-11e5-a56d-0002a5d5c51b"
                , new ElectrodeReadCallback(this));
    }
}
