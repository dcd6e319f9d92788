/*
 * Formats the current time or a millisecond timestamp with a caller-given pattern, in Chinese
 * locale and the default time zone.
 */
package app.ble.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    public static String formatNow(String fm) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; a
        // bad pattern throws IllegalArgumentException.
        SimpleDateFormat fmt = new SimpleDateFormat(fm, Locale.CHINA);
        Date nowDate = new Date();
        return fmt.format(nowDate);
    }

    public static String formatTime(String fm, long time) {
        SimpleDateFormat fmt = new SimpleDateFormat(fm, Locale.CHINA);
        return fmt.format(time);
    }
}
