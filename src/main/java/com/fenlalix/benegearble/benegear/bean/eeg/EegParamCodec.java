package com.fenlalix.benegearble.benegear.bean.eeg;

/**
 * Text of the threshold levels in the *TH command and the *READ_EL# reply: the control level
 * ("divisor") in 2 decimal digits, the focus level ("sampleRate") in 4, the control-power level
 * ("count") in the rest. Each decode is the inverse of its encode.
 */
public class EegParamCodec {

    public static String encodeDivisor(int controlLevel) {
        // The level is padded to two digits, so 5 becomes "05". Values above 99 give more digits.
        return String.format("%02d", controlLevel);
    }

    public static String encodeSampleRate(int focusLevel) {
        // The level is padded to four digits, so 7 becomes "0007".
        return String.format("%04d", focusLevel);
    }

    public static String encodeCount(int controlPowerLevel) {
        // No padding: 7 becomes "7".
        return String.valueOf(controlPowerLevel);
    }

    public static int decodeDivisor(String text) {
        // Surrounding spaces are allowed, and "05" reads as 5. Text that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(text.trim());
    }

    public static int decodeSampleRate(String text) {
        return Integer.parseInt(text.trim());
    }

    public static int decodeCount(String text) {
        return Integer.parseInt(text.trim());
    }
}
