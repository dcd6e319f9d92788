/*
 * Result of one characteristic read: its value, or the error.
 */
package bluetooth.eeg.core.callback;

import bluetooth.eeg.core.exception.BleError;

public abstract class ReadCallback {

    public abstract void onSuccess(byte[] data);

    public abstract void onFailure(BleError exception);
}
