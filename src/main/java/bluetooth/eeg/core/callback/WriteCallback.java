package bluetooth.eeg.core.callback;

import bluetooth.eeg.core.exception.BleError;

public abstract class WriteCallback {

    /**
     * Called once the whole value is written (current == total == 1: one packet per write).
     */
    public abstract void onSuccess(int total, int current, byte[] justWrite);

    /**
     * The BleError carries the GATT status, or -1 when none applies.
     */
    public abstract void onFailure(BleError exception);
}
