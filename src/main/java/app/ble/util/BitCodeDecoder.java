/*
 * Maps four-character bit codes from device parameters to sample rate, scale, divisor and channel
 * count. Each method matches the whole string exactly and returns -1 for any other code, so
 * callers must check for -1 before using the result. A null code throws NullPointerException, as a
 * Java switch on a null String does.
 */
package app.ble.util;

public class BitCodeDecoder {

    /**
     * 获取真实的采样率
     * @param code 比如 "0001" "0010" "0100" "1000" "0000"
     * @return 125,   250,  500, 1000, 20    等等
     */
    public static int decodeSampleRate(String code) {
        // The rates do not follow the bit order: "0000" gives 20 and "0011" gives 25, below the
        // 125 of "0001".
        switch (code) {
            case "0001":
                return 125;
            case "0010":
                return 250;
            case "0100":
                return 500;
            case "1000":
                return 1000;
            case "0000":
                return 20;
            case "0011":
                return 25;
            case "0101":
                return 50;
            case "0110":
                return 100;
            default:
                return -1;
        }
    }

    /**
     *  获取实际分辨率
     * @param code 如 "0000" "0001" "0010" "0011" 等等
     * @return  1, 2, 4, 8, 16 等等
     */
    public static int decodeScale(String code) {
        // Codes "0000" to "0111" give 2 raised to the code's value, so "0011" gives 8; "1000" and
        // higher give -1.
        switch (code) {
            case "0000":
                return 1;
            case "0001":
                return 2;
            case "0010":
                return 4;
            case "0011":
                return 8;
            case "0100":
                return 16;
            case "0101":
                return 32;
            case "0110":
                return 64;
            case "0111":
                return 128;
            default:
                return -1;
        }
    }

    /**
     * 根据四位编码获取对应的除数
     * @param code 如 "0001" "0010" "0100" "1000" 等等
     * @return 18 14 12 10 9 8 7 6，未知编码返回 -1
     */
    public static int decodeDivisor(String code) {
        // Only nine of the sixteen codes are known; "1110" and "1111" both give 6, while "0011"
        // gives -1.
        switch (code) {
            case "0001":
                return 18;
            case "0010":
                return 14;
            case "0100":
                return 12;
            case "1000":
                return 10;
            case "1001":
                return 9;
            case "1010":
                return 8;
            case "1011":
                return 7;
            case "1110":
            case "1111":
                return 6;
            default:
                return -1;
        }
    }

    /**
     * 获取真实的通道数
     * @param code 如 "0001" "0010" "0100" "1000" "1001" "1010" "1011" "1110" "1111"
     * @return 8 10 12 14 16 18 20 22 24
     */
    public static int decodeCount(String code) {
        // Uses the same nine codes as decodeDivisor, each mapped to its own count from 8 to 24, so
        // "1001" gives 16 here and 9 there.
        switch (code) {
            case "0001":
                return 8;
            case "0010":
                return 10;
            case "0100":
                return 12;
            case "1000":
                return 14;
            case "1001":
                return 16;
            case "1010":
                return 18;
            case "1011":
                return 20;
            case "1110":
               return 22;
            case "1111":
               return 24;
            default:
                return -1;
        }
    }
}
