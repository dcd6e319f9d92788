/*
 * Routes each scanned BLE advertisement to the parser for its sensor type and passes the parsed
 * package to a PackageHandler callback. One shared dispatcher, reached through getInstance, runs
 * every dispatch call as a task on a cached thread pool. Parsing and the callback therefore happen
 * off the caller's thread, and tasks from separate calls may overlap and finish in any order. The
 * sensor type is chosen by matching the device name against each SensorType label in a fixed
 * order.
 */
package app.ble.parser;

import app.ble.callback.PackageHandler;
import app.ble.parser.advert.EcgPlusParser;
import app.ble.parser.advert.Ecg125Parser;
import app.ble.parser.advert.EegParser;
import app.ble.parser.advert.EmgParser;
import app.ble.parser.advert.HrvParser;
import app.ble.parser.advert.TempParser;

import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.bean.emg.EMGPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.bean.temp.TempPackage;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleDispatcher {

	/**
	 * A cached pool reuses an idle thread or starts a new one for each task, so a burst of
	 * advertisements is parsed in parallel and handler callbacks may run concurrently.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	private static class InstanceHolder {
		/**
		 * Held in a nested class so the instance is created on the first getInstance call, and
		 * class initialization ensures only one instance exists even when the first calls are
		 * concurrent.
		 */
		private static BleDispatcher instance = new BleDispatcher();
	}

	public static BleDispatcher getInstance() {
		return InstanceHolder.instance;
	}

	public void dispatch(final BleDevice device, final PackageHandler handler) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// the device name tells which sensor type sent the advertisement
				String name = device.getName();
				byte[] scanRecord = device.getAdvertisingData();
				// The checks run in this order and the first label found in the name wins, so
				// ECGPlus is tried before ECG125. A name containing none of the labels produces no
				// callback.
				if (name.contains(SensorType.ECGPlus.getLabel())) {
					ECGPlusPackage ecgPlusPackage = EcgPlusParser
							.parse(scanRecord, device);
					// A parser returns null when the advertisement lacks the service UUIDs it
					// needs, and the handler is then not called for this record.
					if(ecgPlusPackage!=null) {
						handler.onEcgPlus(ecgPlusPackage);
					}
				} else if (name.contains(SensorType.ECG125.getLabel())) {
					ECG125Package ecg125Package = Ecg125Parser
							.parse(scanRecord, device);
					if (ecg125Package != null) {
						handler.onEcg125(ecg125Package);
					}
				} else if (name.contains(SensorType.HRV.getLabel())) {
					HRVPackage hrvPackage = HrvParser.parse(scanRecord,
							device);
					if (hrvPackage != null) {
						handler.onHrv(hrvPackage);
					}
				} else if (name.contains(SensorType.EEG.getLabel())) {
					EEGPackage eegPackage = EegParser.parse(
							scanRecord, device);
					if (eegPackage != null) {
						handler.onEeg(eegPackage);
					}
				} else if (name.contains(SensorType.TEMP.getLabel())) {
					TempPackage tempPackage = TempParser.parse(
							scanRecord, device);
					if (tempPackage != null) {
						handler.onTemp(tempPackage);
					}
				} else if (name.contains(SensorType.EMG.getLabel())) {
					EMGPackage emgPackage = EmgParser.parse(
							scanRecord, device);
					if (emgPackage != null) {
						handler.onEmg(emgPackage);
					}
				}

			}
		};
		executor.execute(runnable);
	}
}
