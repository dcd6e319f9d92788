package app.ble.util;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Walks the length/type/data structures of a raw advertisement (scan record) and collects its
 * 16-, 32- and 128-bit service UUIDs in advertised order (AD types 0x02-0x07, little-endian on air).
 */
public class AdvertisementParser {

    /**
     * Low half of the Bluetooth base UUID; 16- and 32-bit UUIDs go into the high half, so 0x180D
     * becomes 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private static final long BASE_LSB = 0x800000805F9B34FBL;

    private final byte[] rawData;
    private List<ParcelUuid> serviceUuids;

    private AdvertisementParser(byte[] rawData) {
        this.rawData = rawData;
    }

    /**
     * A null record throws. Parsing stops at a zero length or at a structure that runs past the
     * array, keeping what was read so far.
     */
    public static AdvertisementParser parse(byte[] scanRecord) {
        AdvertisementParser result = new AdvertisementParser(scanRecord);
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            int width = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4 : type == 0x06 || type == 0x07 ? 16 : 0;
            // Only whole UUIDs inside the data part are taken; a leftover tail shorter than the
            // width is skipped.
            for (int p = i + 2; width > 0 && p + width <= i + 1 + length; p += width) {
                if (result.serviceUuids == null) {
                    result.serviceUuids = new ArrayList<>();
                }
                result.serviceUuids.add(new ParcelUuid(toUuid(scanRecord, p, width)));
            }
            i += length + 1;
        }
        return result;
    }

    private static UUID toUuid(byte[] data, int offset, int width) {
        long msb = 0;
        long lsb = 0;
        // Walking from the last byte undoes the on-air order; for 128-bit UUIDs the last 8 bytes
        // on air form the high half.
        for (int k = width - 1; k >= 0; k--) {
            long b = data[offset + k] & 0xff;
            if (width == 16 && k < 8) {
                lsb = (lsb << 8) | b;
            } else {
                msb = (msb << 8) | b;
            }
        }
        return width == 16 ? new UUID(msb, lsb) : new UUID((msb << 32) | 0x1000L, BASE_LSB);
    }

    /**
     * Null when the record advertises no service UUID; otherwise a list the caller may change.
     */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
