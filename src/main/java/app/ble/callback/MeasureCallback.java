/*
 * Receiver for a measurement typed by T: start, numeric values, data, result and messages.
 */
package app.ble.callback;

public interface MeasureCallback<T> {

    void onStart();

    void onValue(float value);

    void onData(T data);

    void onResult(boolean isSuccess);

    void onMessage(String message);
}
