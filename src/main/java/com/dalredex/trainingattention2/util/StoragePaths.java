/*
 * Builds fixed folder paths under the root of external storage; they are computed once, when the
 * class loads.
 */
package com.dalredex.trainingattention2.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * Ends with a separator, so the subfolder constants just add a name and their own separator.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + File.separator + "脑控车" + File.separator;
    public static final String waveformDir = rootDir + "waveform" + File.separator;
    public static final String hardwareDir = rootDir + "hardware" + File.separator;
}
