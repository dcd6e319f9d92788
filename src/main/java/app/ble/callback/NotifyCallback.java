/*
 * Receiver for notification start and stop events and for text messages.
 */
package app.ble.callback;

public interface NotifyCallback {

    void onStart();

    void onStop();

    void onMessage(String message);
}
