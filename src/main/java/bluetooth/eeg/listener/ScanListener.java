package bluetooth.eeg.listener;

import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

/**
 * Scan events, delivered on the main thread. onLeScan and onScanning come for every
 * advertisement; onScanFinished at the scan timeout and on cancelScan, with each device once.
 */
public interface ScanListener {

    /**
     * success tells whether the scan started; the other events follow only a started scan.
     */
    void onScanStarted(boolean success);

    void onLeScan(BleDevice device);

    void onScanning(BleDevice device);

    /**
     * Each device appears once here, though onLeScan and onScanning may have reported it many
     * times.
     */
    void onScanFinished(List<BleDevice> scanResultList);
}
