package com.dalredex.trainingattention2.view;

/**
 * Status callbacks of the stored-data read and export: a status text, and whether export can be used.
 */
public interface OnStatusListener {
    /**
     * A status text to show to the user.
     */
    void onMessage(String msg);

    /**
     * false disables export and true enables it.
     */
    void setExportEnabled(boolean enabled);
}
