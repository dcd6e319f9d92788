/*
 * Reads and writes three boolean flags in the private preferences file "data": privacy consent,
 * first launch and show-all. Each getter has its own default. Each setter commits through apply,
 * which updates the in-memory values at once and writes them to disk in the background.
 */
package com.dalredex.trainingattention2.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static boolean isAgreePrivacy(Context context) {
        SharedPreferences pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // Consent counts as not given until setAgreePrivacy(true) has been stored.
        return pref.getBoolean("isAgreePrivacy",false);
    }

    public static void setAgreePrivacy(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isAgreePrivacy",value);
        editor.apply();
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // The key is spelled "isFirstLauch" in both the getter and the setter, and they must
        // match. Renaming it would make existing installs read the default of true again.
        return pref.getBoolean("isFirstLauch",true);
    }

    public static void setFirstLaunch(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isFirstLauch",value);
        editor.apply();
    }

    public static boolean isShowAllMy(Context context) {
        SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Defaults to false when the flag has never been written.
        return pref.getBoolean("isShowAllMy", false);
    }

    public static void setShowAllMy(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isShowAllMy",value);
        editor.apply();
    }


}
