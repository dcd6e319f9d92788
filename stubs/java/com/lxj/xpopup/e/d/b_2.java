package com.lxj.xpopup.e.d;

import android.os.SystemProperties;

/**
 * Stand-in for XPopup's ROM checks under their shipped name (no registry here serves XPopup): the
 * three that a_2 calls, read from the system properties that MIUI and EMUI set.
 */
public final class b_2 {
    private b_2() {
    }

    /** Whether the ROM is MIUI. */
    public static boolean g() {
        return !SystemProperties.get("ro.miui.ui.version.name", "").isEmpty();
    }

    /** Whether the ROM is EMUI. */
    public static boolean c() {
        return !SystemProperties.get("ro.build.version.emui", "").isEmpty();
    }

    /** Whether the ROM is EMUI 3.0 or 3.1. */
    public static boolean f() {
        String version = SystemProperties.get("ro.build.version.emui", "");
        return version.contains("EmotionUI_3.0") || version.contains("EmotionUI 3") || version.contains("EmotionUI_3.1");
    }
}
