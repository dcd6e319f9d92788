/*
 * Builds an EMGPackage from an advertisement that carries exactly one service UUID, reading muscle
 * strength, relax state and battery level from fixed hex positions. Any other UUID count, or a
 * missing list, gives null.
 */
package app.ble.parser.advert;

import android.os.ParcelUuid;

import app.ble.util.AdvertisementParser;
import app.ble.util.ByteUtil;

import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.emg.EMGDevice;
import com.fenlalix.benegearble.benegear.bean.emg.EMGPackage;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class EmgParser {



	public static EMGPackage parse(byte[] scanRecord, BleDevice dev) {
		AdvertisementParser parser = AdvertisementParser.parse(scanRecord);
		List<ParcelUuid> uuidList = parser.getServiceUuids();
		if (uuidList != null) {
			if (uuidList.size() == 1) {
				String uuid = uuidList.get(0).toString().replace("-", "");
				// a zero relax byte means the muscle is relaxed
				int relax = ByteUtil.hexToInt(uuid.substring(12, 14)) == 0 ? 1 : 0;
				// Strength spans the three bytes at characters 6 to 12, while battery is the
				// single byte at characters 18 to 20.
				int strength = ByteUtil.hexToInt(uuid.substring(6, 12));
				int batPower = ByteUtil.hexToInt(uuid.substring(18, 20));
				EMGPackage emgPackage = new EMGPackage(SensorType.EMG, batPower);
				emgPackage.setRelax(relax == 1);
				emgPackage.setValue(strength);
				emgPackage.setDevice(new EMGDevice(dev));
				return emgPackage;
			}
		}
		return null;
	}

}
