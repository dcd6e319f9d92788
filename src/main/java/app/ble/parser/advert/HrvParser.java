/*
 * Builds an HRVPackage from a BLE advertisement whose data is packed into service UUIDs rather
 * than manufacturer data. The UUID list must have exactly three entries: entry 1 carries battery,
 * heart rate and one tagged custom value, entry 2 carries the HRV statistics, and entry 0 is not
 * read. Each UUID is turned into 32 hex digits by dropping dashes, then fixed substrings are read
 * with ByteUtil.parseHex and scaled. Any other list size gives null, so callers must handle a null
 * package.
 */
package app.ble.parser.advert;

import android.os.ParcelUuid;

import app.ble.util.ByteUtil;
import app.ble.util.AdvertisementParser;
import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Metric;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVDevice;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

public class HrvParser {

    public static HRVPackage parse(byte[] scanRecord, BleDevice device) {
        List<ParcelUuid> serviceUuids = AdvertisementParser.parse(scanRecord).getServiceUuids();
        // Null is returned for a missing or wrong-sized UUID list, which also avoids the get(2)
        // call going out of range.
        if (serviceUuids == null || serviceUuids.size() != 3) {
            return null;
        }

        // These start at zero because only the one value named by the custom type code is filled;
        // a package tagged "37" still carries step 0, sq 0 and so on.
        int heartRate = 0;
        int sq = 0;
        int step = 0;
        int progress = 0;
        int exerciseIntensity = 0;
        float sdnn;
        int rri = 0;
        int unNormalWaveCount = 0;
        float progressValue = 0;
        float rmssd;
        int nn50;
        int pnn50;
        float lf;
        float hf;
        ECG125Metric metric = null;

        // 心率
        String p1 = serviceUuids.get(1).toString().replace("-", "");

        // After dashes are removed a UUID is 32 hex digits; digits 14 to 16 hold one byte, so
        // battery ranges 0 to 255.
        int battery = ByteUtil.parseHex(p1.substring(14, 16));

        // Three bytes, digits 18 to 24, joined before parsing; digits 16 to 18 are not read.
        heartRate = ByteUtil.parseHex(p1.substring(18, 20) + "" + p1.substring(20, 22) + "" + p1.substring(22, 24));  // 心率数据

        String ups1 = p1.substring(24, 26);  // 自定义数据类型
        String upd1 = p1.substring(26, 28);  // 自定义数据值1
        String upd2 = p1.substring(28, 30);  // 自定义数据值2
        String upd3 = p1.substring(30, 32);  // 自定义数据值3
        // An unknown type code matches no case, so metric stays null and every custom field stays
        // zero.
        switch (ups1) {
            case "30":       // 信号质量
                sq = ByteUtil.parseHex(upd1 + "" + upd2 + "" + upd3);
                metric = ECG125Metric.SQ;
                break;
            case "32":       // 计步数据
                step = ByteUtil.parseHex(upd1 + "" + upd2 + "" + upd3);
                metric = ECG125Metric.STEP;
                break;
            case "37":       // RRI间期
                rri = ByteUtil.parseHex(upd1 + "" + upd2 + "" + upd3);
                metric = ECG125Metric.RRI;
                break;
            case "38":       // 异常波数量
                unNormalWaveCount = ByteUtil.parseHex(upd1 + "" + upd2 + "" + upd3);
                metric = ECG125Metric.UN_NORMAL_WAVE_COUNT;
                break;
            case "39":       // 进度百分比
                // Only the first byte is the percentage; the other two bytes are used only when it
                // reaches 100.
                progress = ByteUtil.parseHex(upd1);
                metric = ECG125Metric.HRV_PROGRESS;
                if (progress == 100) {
                    // 进度完成时，后两个字节的值除以10
                    progressValue = ByteUtil.parseHex(upd2 + "" + upd3) * 1.0f / 10.0f;
                }
                break;
            case "50":       // 相对运动强度
                exerciseIntensity = ByteUtil.parseHex(upd1 + "" + upd2 + "" + upd3);
                metric = ECG125Metric.EXERCISEINTENSITY;
                break;
        }

        // 心率变异性参数
        String p2 = serviceUuids.get(2).toString().replace("-", "");

        // SDNN, RMSSD, LF and HF each take three bytes and are divided by 100, so a raw value of
        // 1234 becomes 12.34; digits 0 to 2 of this UUID are not read.
        int rawSdnn = ByteUtil.parseHex(p2.substring(2, 8));
        sdnn = rawSdnn * 1.0f / 100.0f;

        int rawRmssd = ByteUtil.parseHex(p2.substring(8, 14));
        rmssd = rawRmssd * 1.0f / 100.0f;

        // NN50 is two bytes, digits 14 to 18, and pNN50 one byte, digits 18 to 20; neither is
        // scaled.
        nn50 = ByteUtil.parseHex(p2.substring(14, 18));
        pnn50 = ByteUtil.parseHex(p2.substring(18, 20));

        int rawLf = ByteUtil.parseHex(p2.substring(20, 26));
        lf = rawLf * 1.0f / 100.0f;

        // With no end index this reads digits 26 to 32, the last three bytes.
        int rawHf = ByteUtil.parseHex(p2.substring(26));
        hf = rawHf * 1.0f / 100.0f;

        float nlf = 0;
        float nhf = 0;
        // The guard skips the split when both powers are zero, where 0/0 would give NaN, leaving
        // both at 0; with lf 3.0 and hf 1.0 it gives nlf 0.75 and nhf 0.25.
        if (hf != 0 || lf != 0) {
            nhf = hf / (lf + hf);
            nlf = lf / (lf + hf);
        }

        HRVPackage pkg = new HRVPackage(SensorType.HRV, battery);
        pkg.setHr(heartRate);
        pkg.setSq(sq);
        pkg.setStep(step);
        // The progress percentage is stored through setUnusedValue; the decoded value goes through
        // setProgressValue below.
        pkg.setUnusedValue(progress);
        pkg.setExerciseIntensity(exerciseIntensity);

        // 心率变异性参数
        pkg.setSdnn(sdnn);
        // TP is taken as the square of SDNN, so SDNN 4.5 gives 20.25.
        pkg.setTp((float) Math.pow(sdnn, 2));
        pkg.setRmssd(rmssd);
        pkg.setNn50(nn50);
        pkg.setPnn50(pnn50);
        pkg.setLf(lf);
        pkg.setHf(hf);
        pkg.setProgressValue(progressValue);
        pkg.setNlf(nlf);
        pkg.setNhf(nhf);
        // The RRI custom value is stored as the mean RRI and the abnormal-wave count as the
        // arrhythmia count.
        pkg.setMeanRri(rri);
        pkg.setArrhythmiaCount(unNormalWaveCount);
        pkg.setMetric(metric);    // 自定义数据类型，未知类型时为空

        pkg.setDevice(new HRVDevice(device));

        return pkg;
    }
}
