package bluetooth.eeg.core.callback;

import bluetooth.eeg.core.exception.BleError;

/**
 * A notification subscription: onSuccess once subscribed, then onChange for each value.
 */
public abstract class BleNotifyCallback {

    public abstract void onSuccess();

    public abstract void onFailure(BleError exception);

    /**
     * Each call carries one notified value as raw bytes.
     */
    public abstract void onChange(byte[] data);
}
