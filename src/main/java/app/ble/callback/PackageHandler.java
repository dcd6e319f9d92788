package app.ble.callback;

import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.bean.emg.EMGPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.bean.temp.TempPackage;

/**
 * Only message, scan start, scan finish and EEG are abstract; the other package callbacks do nothing
 * unless a subclass overrides them.
 */
public abstract class PackageHandler {

    public abstract void onMessage(String message);

    public void onTemp(TempPackage pkg) { }

    public void onHrv(HRVPackage pkg) { }

    public abstract void onScanFinished();

    public void onEmg(EMGPackage pkg) { }

    public void onEcg125(ECG125Package pkg) { }

    public void onEcgPlus(ECGPlusPackage pkg) { }

    public abstract void onEeg(EEGPackage pkg);

    public abstract void onScanStarted();
}
