package app.ble.device.common;

/**
 * Firmware version text such as "1.2.d" as a number that sorts like the versions: each dot part
 * is read as hex and the parts are combined base 256.
 */
public class VersionUtil {

    public static int parseVersion(String version) {
        int value = 0;
        for (String part : version.split("\\.")) {
            // Each part is one base-256 digit, so "1.2.d" gives 1*65536 + 2*256 + 13 = 66061.
            value = value * 256 + Integer.parseInt(part.trim(), 16);
        }
        return value;
    }
}
