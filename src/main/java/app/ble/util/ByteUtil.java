package app.ble.util;

/**
 * Hex text helpers. Multi-byte values are built by the callers as hex text, high byte first.
 */
public class ByteUtil {

    /**
     * One byte as two lower-case hex digits, unsigned.
     */
    public static String encodeByte(byte b) {
        // Masking first keeps negative bytes positive, so (byte) -1 gives "ff".
        return String.format("%02x", b & 0xff);
    }

    public static String toHex(byte b) {
        return encodeByte(b);
    }

    /**
     * Hex text as an int; 8 digits above 7fffffff wrap around as in a 32-bit register.
     */
    public static int decodeInt(String hex) {
        // For example "ffffffff" gives -1.
        return (int) decodeLong(hex);
    }

    public static int hexToInt(String hex) {
        return decodeInt(hex);
    }

    public static int parseHex(String hex) {
        return decodeInt(hex);
    }

    public static long decodeLong(String hex) {
        // Empty or non-hex text throws NumberFormatException, as does a value beyond the long
        // range.
        return Long.parseLong(hex, 16);
    }

    public static long hexToLong(String hex) {
        return decodeLong(hex);
    }
}
