package bluetooth.eeg.core.exception;

/**
 * A failed BLE operation: the GATT status (or -1 when none applies) and a description.
 */
public class BleError extends Exception {

    /**
     * The GATT status, or -1; there is no getter, so it is seen only through toString.
     */
    private final int code;

    public BleError(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "BleError{code=" + code + ", message=" + getMessage() + "}";
    }
}
