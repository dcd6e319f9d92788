/*
 * Builds a TempPackage from a BLE advertisement whose service UUID list must have exactly two
 * entries; any other size returns null. Entry 1, with dashes removed, gives battery from digits 14
 * to 16 and a two-byte temperature from digits 20 to 24, scaled by 1/100 and then rounded to one
 * decimal place.
 */
package app.ble.parser.advert;

import android.os.ParcelUuid;

import app.ble.util.ByteUtil;
import app.ble.util.AdvertisementParser;
import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.temp.TempDevice;
import com.fenlalix.benegearble.benegear.bean.temp.TempPackage;
import com.fenlalix.benegearble.data.BleDevice;

import java.math.BigDecimal;
import java.util.List;

public class TempParser {

    public static TempPackage parse(byte[] scanRecord, BleDevice device) {
        List<ParcelUuid> serviceUuids = AdvertisementParser.parse(scanRecord).getServiceUuids();
        if (serviceUuids == null || serviceUuids.size() != 2) {
            return null;
        }

        // 数据处理
        String p1 = serviceUuids.get(1).toString().replace("-", "");

        int battery = ByteUtil.parseHex(p1.substring(14, 16));
        String tempHigh = p1.substring(20, 22);
        String tempLow = p1.substring(22, 24);

        // The high byte comes first, so the two bytes form one big-endian value; a raw 3625
        // becomes 36.25.
        float temperature = ByteUtil.parseHex(tempHigh + "" + tempLow) * 1.0f / 100.0f;
        // Building the BigDecimal from Float.toString rounds the printed decimal digits rather
        // than the float's binary expansion, so 36.25 rounds half-up to 36.3.
        BigDecimal decimal = new BigDecimal(Float.toString(temperature));
        // 设置小数位数，第一个参数为小数位数，第二个参数为取舍方法(四舍五入)
        float newData = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        TempPackage pkg = new TempPackage(SensorType.TEMP, battery);
        pkg.setTemperature(newData);
        pkg.setDevice(new TempDevice(device));

        return pkg;
    }
}
