package com.lxj.xpopup.util.navbar;

import android.os.SystemProperties;

/**
 * Stand-in for XPopup's ROM checks (no registry here serves XPopup): the three that
 * NavigationBarObserver calls, read from the system properties that MIUI and EMUI set.
 */
public final class OSUtils {
    private OSUtils() {
    }

    /** Whether the ROM is MIUI. */
    public static boolean isMIUI() {
        return !SystemProperties.get("ro.miui.ui.version.name", "").isEmpty();
    }

    /** Whether the ROM is EMUI. */
    public static boolean isEMUI() {
        return !SystemProperties.get("ro.build.version.emui", "").isEmpty();
    }

    /** Whether the ROM is EMUI 3.0 or 3.1. */
    public static boolean isEMUI3_x() {
        String version = SystemProperties.get("ro.build.version.emui", "");
        return version.contains("EmotionUI_3.0") || version.contains("EmotionUI 3") || version.contains("EmotionUI_3.1");
    }
}
