/*
 * Converts between dp and pixels using the display density, and reads the screen width in pixels
 * or dp.
 */
package com.dalredex.trainingattention2.util;

import android.app.Activity;
import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
        // 2.75 gives 8.25 + 0.5, so the result is 8.
        return (int)(dpValue * scale + 0.5d);
    }

    public static int pxToDp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    public static int getScreenWidthDp(Activity activity) {
        int pxWidth = getScreenWidth(activity);
        return pxToDp(activity, pxWidth);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }
}
