/*
 * Builds an ECGPlusPackage from a BLE advertisement using the same slicing of the second service
 * UUID as the ECG125 layout, and returns null when fewer than two UUIDs are present. Battery,
 * heart rate, a type code and a three-byte typed value come from fixed hex positions. The type
 * code selects which of signal quality, step count or exercise intensity receives the value.
 */
package app.ble.parser.advert;

import android.os.ParcelUuid;

import app.ble.util.AdvertisementParser;
import app.ble.util.ByteUtil;

import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Metric;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class EcgPlusParser {

	public static ECGPlusPackage parse(byte[] scanData, BleDevice dev) {

		AdvertisementParser parser = AdvertisementParser.parse(scanData);
		List<ParcelUuid> uuidList = parser.getServiceUuids();

		// the second service UUID carries battery, heart rate and one typed metric
		if (uuidList != null && uuidList.size() > 1) {

			// The 32-character hex string puts the type code at characters 24 to 26, and its value
			// in the six characters after it, up to the end.
			String uuidStr = uuidList.get(1).toString().replace("-","");

			int batPower = ByteUtil.hexToInt(uuidStr.substring(14, 16));

			int hr = ByteUtil.hexToInt(uuidStr.substring(18, 20) + uuidStr.substring(20, 22) + uuidStr.substring(22, 24));

			String typeStr = uuidStr.substring(24, 26);

			String ts1 = uuidStr.substring(26, 28);

			String ts2 = uuidStr.substring(28, 30);

			String ts3 = uuidStr.substring(30, 32);

			int sq = 0;
			int step = 0;
			int intensity = 0;
			ECG125Metric metric = null;
			// The metric enum is the ECG125 one; an unrecognised code leaves metric null and sq,
			// step and intensity all at 0.
			switch (typeStr) {
				case "30":
					sq = ByteUtil.hexToInt(ts1 + ts2 + ts3);
					metric = ECG125Metric.SQ;
					break;
				case "32":
					step = ByteUtil.hexToInt(ts1 + ts2 + ts3);
					metric = ECG125Metric.STEP;
					break;
				case "50":
					intensity = ByteUtil.hexToInt(ts1 + ts2 + ts3);
					metric = ECG125Metric.EXERCISEINTENSITY;
					break;
				default:
					break;
			}
			ECGPlusPackage ecgPlusPackage = new ECGPlusPackage(SensorType.ECGPlus, batPower);
			ecgPlusPackage.setHr(hr);
			ecgPlusPackage.setSq(sq);
			ecgPlusPackage.setStep(step);
			ecgPlusPackage.setExerciseIntensity(intensity);
			ecgPlusPackage.setDevice(new ECGPlusDevice(dev));
			ecgPlusPackage.setMetric(metric);
			return ecgPlusPackage;
		}
		return null;
	}

}
