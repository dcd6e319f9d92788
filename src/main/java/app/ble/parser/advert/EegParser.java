/*
 * Decodes EEG sensor advertisements into an EEGPackage, choosing a layout by how many service
 * UUIDs the record carries. With two or more UUIDs, a UUID carrying a fixed marker holds the
 * battery level and the first remaining UUID holds the brain-wave values. With exactly one UUID,
 * every field sits in that UUID, and a scan-type field can switch to a newer layout with band
 * powers read from the raw record bytes. An absent or empty UUID list, or a multi-UUID record
 * without the marker, gives null.
 */
package app.ble.parser.advert;

import android.os.ParcelUuid;

import app.ble.util.AdvertisementParser;
import app.ble.util.ByteUtil;

import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class EegParser {

	public static EEGPackage parse(byte[] scanRecord,
								   BleDevice dev) {
		EEGPackage eegPackage = null;
		AdvertisementParser parser = AdvertisementParser.parse(scanRecord);
		List<ParcelUuid> uuidList = parser.getServiceUuids();
		if (uuidList != null) {
			if (uuidList.size() >= 2) {
				int hardwareVersion = 2;
				String batteryUuid = null;
				// With exactly three UUIDs, the first is removed and hardware version 1 is
				// recorded, otherwise version 2. The removals here and below change uuidList in
				// place.
				if (uuidList.size() == 3) {
					uuidList.remove(0);
					hardwareVersion = 1;
				}
				// the UUID containing this marker carries the battery level
				int i = 0;
				for (ParcelUuid parcelUuid : uuidList) {
					String str = parcelUuid.getUuid().toString();
					if (str.contains("eada0c41")) {
						batteryUuid = parcelUuid.getUuid().toString().replace("-", "");
						break;
					}
					i++;
				}
				if (batteryUuid == null) {
					return null;
				}
				// After the battery UUID is dropped, the first one left is the value UUID. For [A,
				// B, C] with the marker in B, A is removed, B is found at index 0 and removed, and
				// C is read below.
				uuidList.remove(i);

				int batPower = ByteUtil.hexToInt(batteryUuid.substring(14, 16));

				String valueUuid = uuidList.get(0).getUuid().toString().replace(
						"-", "");
				// Fields are read from the end of the value UUID backward. Gamma takes the last
				// six characters, then beta and alpha take six each, followed by eye direction,
				// attention, attention level, speed and car order toward the start.
				int gamma = ByteUtil.hexToInt(valueUuid.substring(26));
				int beta = ByteUtil.hexToInt(valueUuid.substring(20, 26));
				int alpha = ByteUtil.hexToInt(valueUuid.substring(14, 20));
				int eyeDirection = ByteUtil.hexToInt(valueUuid.substring(12, 14));
				int speed = ByteUtil.hexToInt(valueUuid.substring(2, 4));
				int carOrder = ByteUtil.hexToInt(valueUuid.substring(0, 2));
				int attention = ByteUtil.hexToInt(valueUuid.substring(6, 12));
				int attentionLevel = ByteUtil.hexToInt(valueUuid.substring(4, 6));
				eegPackage = new EEGPackage(SensorType.EEG, batPower);
				eegPackage.setHardwareVersionID(hardwareVersion);
				eegPackage.setAlpha(alpha);
				eegPackage.setBeta(beta);
				eegPackage.setGamma(gamma);
				eegPackage.setEyeDirection(eyeDirection);
				eegPackage.setAttention(attention);
				eegPackage.setAttentionLevel(attentionLevel);
				eegPackage.setSpeed(speed);
				eegPackage.setCarOrder(carOrder);
				eegPackage.setModeVersion(0);
				eegPackage.setEegDevice(new EEGDevice(dev));
			} else if (uuidList.size() == 1) {
				String uuid = uuidList.get(0).getUuid().toString().replace(
						"-", "");
				int carOrder = ByteUtil.hexToInt(uuid.substring(0, 2));

				int speed = ByteUtil.hexToInt(uuid.substring(2, 4));

				int focus = ByteUtil.hexToInt(uuid.substring(4, 6));

				int attention = ByteUtil.hexToInt(uuid.substring(6, 12));

				int eyeDirection = ByteUtil.hexToInt(uuid.substring(12, 14));

				int batPower = ByteUtil.hexToInt(uuid.substring(18, 20));

				int focusLevel = 1;
				int deltaPower = 0;
				int thetaPower = 0;
				int alphaLowPower = 0;
				int alphaHighPower = 0;
				int betaLowPower = 0;
				int betaHighPower = 0;
				int gammaLowPower = 0;
				int gammaMidPower = 0;
				int hint = 0;
				int hardwareVersion = 3;
				int modeVersion = 1;
				// A scan type above 1 selects the newer layout: hardware version 6, mode version
				// 4, and a parsed focus level. Focus is widened by placing characters 24 to 26 in
				// front of the two characters read earlier.
				int scanType = ByteUtil.hexToInt(uuid.substring(22, 24));
				if (scanType > 1) {
					hardwareVersion = 6;
					modeVersion = 4;

					focusLevel = ByteUtil.hexToInt(uuid.substring(20, 22));
					focus = ByteUtil.hexToInt(uuid.substring(24, 26) + uuid.substring(4,6));
					// extended values follow a 0x58 0x05 header at offset 32 of the raw record
					byte[] rawData = parser.getRawData();
					// The 30-byte buffer stays all zeros when the raw record is shorter than 62
					// bytes, so the header check below fails and every band power remains 0.
					byte[] eegdata = new byte[30];
					if (rawData != null && rawData.length >= 32 + eegdata.length) {
						System.arraycopy(rawData, 32, eegdata, 0, eegdata.length);
					}
					if (eegdata[0] == 0x58 && eegdata[1] == 0x05) {
						// Byte 2 after the header is not read. Each power is a little-endian pair
						// starting at byte 3, giving nine pairs that run through byte 20.
						deltaPower = combineBytes(eegdata[3], eegdata[4]);
						thetaPower = combineBytes(eegdata[5], eegdata[6]);
						alphaLowPower = combineBytes(eegdata[7], eegdata[8]);
						alphaHighPower = combineBytes(eegdata[9], eegdata[10]);
						betaLowPower = combineBytes(eegdata[11], eegdata[12]);
						betaHighPower = combineBytes(eegdata[13], eegdata[14]);
						gammaLowPower = combineBytes(eegdata[15], eegdata[16]);
						gammaMidPower = combineBytes(eegdata[17], eegdata[18]);
						hint = combineBytes(eegdata[19], eegdata[20]);
					} else {
						deltaPower = 0;
						thetaPower = 0;
						alphaLowPower = 0;
						alphaHighPower = 0;
						betaLowPower = 0;
						betaHighPower = 0;
						gammaLowPower = 0;
						gammaMidPower = 0;
						hint = 0;
					}
				}
				eegPackage = new EEGPackage(SensorType.EEG, batPower);
				eegPackage.setHardwareVersionID(hardwareVersion);
				eegPackage.setEyeDirection(eyeDirection);
				eegPackage.setAttention(attention);
				// The single-UUID layouts have no attention-level field, so -1 is stored instead
				// of a parsed value.
				eegPackage.setAttentionLevel(-1);
				eegPackage.setSpeed(speed);
				eegPackage.setFocusLevel(focusLevel);
				eegPackage.setCarOrder(carOrder);
				eegPackage.setModeVersion(modeVersion);
				eegPackage.setFocus(focus);
				eegPackage.setEegDevice(new EEGDevice(dev));
				eegPackage.setDeltaPower(deltaPower);
				eegPackage.setThetaPower(thetaPower);
				eegPackage.setAlphaLowPower(alphaLowPower);
				eegPackage.setAlphaHighPower(alphaHighPower);
				eegPackage.setBetaLowPower(betaLowPower);
				eegPackage.setBetaHighPower(betaHighPower);
				// Low and mid gamma powers are summed into one value; both are 0 unless the
				// extended block was found.
				eegPackage.setGammaPower(gammaLowPower + gammaMidPower);
				eegPackage.setHint(hint);

			}
		}
		return eegPackage;
	}

	// little-endian unsigned 16-bit value
	private static int combineBytes(byte b1, byte b2) {
		int l = b1;
		if (l < 0) {
			l += 256;
		}
		int h = b2;
		if (h < 0) {
			h += 256;
		}
		// For b1 = 0x34 and b2 = 0x12, the result is 18 * 256 + 52 = 4660. A negative byte such as
		// -1 first becomes 255, so results range from 0 to 65535.
		return h * 256 + l;
	}
}
