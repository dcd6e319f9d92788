package com.dalredex.trainingattention2.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens and shares exported .xls files through the app's FileProvider, and writes bytes to a file.
 */
public class EegFileActions {
    /**
     * Must equal the authority of the FileProvider the app declares, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.dalredex.trainingattention2.fileProvider";
    /**
     * Excel spreadsheet type, so the chooser offers apps that handle .xls files.
     */
    private static final String MIME_XLS = "application/vnd.ms-excel";

    /**
     * Offers the apps that can show the file; the chooser also starts from a non-activity context.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, file), MIME_XLS);
        start(context, intent);
    }

    /**
     * The file goes out as a content URI in EXTRA_STREAM, readable through the permission start
     * grants.
     */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_XLS);
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
        start(context, intent);
    }

    /**
     * Creates dirPath if needed; a failed write is logged, so a crash report never throws again.
     */
    public static void writeBytes(byte[] bytes, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The result is ignored; if the directory cannot be made, opening the stream fails and the
        // failure is logged.
        dir.mkdirs();
        // try-with-resources closes the stream even when the write throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Uri uriOf(Context context, File file) {
        // Throws IllegalArgumentException when the file lies outside the provider's configured
        // paths.
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    private static void start(Context context, Intent intent) {
        // Without this flag the chosen app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser title to the system.
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
