/*
 * Formats timestamps with the Chinese locale and turns a number of seconds into HH:MM:SS text.
 */
package com.dalredex.trainingattention2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatNow(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * time is in milliseconds since the epoch, which SimpleDateFormat accepts as a Number.
     */
    public static String formatTime(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(time);
    }

    /**
     * Example: 3725 s gives 62 minutes, so h = 1, m = 2 and s = 3725 - 3600 - 120 = 5, which is
     * "01:02:05". Zero or negative input gives all zeros.
     */
    public static String formatDuration(int sec) {
        if (sec <= 0) {
            return "00:00:00"; // 空数据
        } else {
            String strH, strM, strS;
            int h, m, s, minutes;
            minutes = sec / 60;
            if (minutes < 60) {
                h = 0;
                m = minutes;
                s = sec % 60;
            } else {
                h = minutes / 60;
                // Caps the text at two-digit hours; 360000 s gives h = 100, which returns
                // "99:59:59".
                if (h > 99) {
                    return "99:59:59";
                }
                m = minutes % 60;
                s = sec - h * 3600 - m * 60;
            }
            strH = padTwoDigits(h);
            strM = padTwoDigits(m);
            strS = padTwoDigits(s);
            return strH + ":" + strM + ":" + strS;
        }
    }

    private static String padTwoDigits(int time) {
        // Adds a leading zero only for 0 to 9; larger values are printed as they are.
        if (time >= 0 && time < 10) {
            return "0" + Integer.toString(time);
        } else {
            return time + "";
        }
    }
}
