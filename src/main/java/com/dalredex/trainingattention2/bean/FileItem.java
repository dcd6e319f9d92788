/*
 * Wraps a File for list rows. getFileName returns its name, or null when the wrapped file is null.
 */
package com.dalredex.trainingattention2.bean;

import java.io.File;

public class FileItem {
    private File file;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        if (file != null) {
            return file.getName();
        }
        return null;
    }

}
