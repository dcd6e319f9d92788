/*
 * Follows one control-level change started by DecreaseControlListener, keeping the non-cancelable
 * progress dialog in step with the request. When it ends, the callback moves the listener's
 * control bar to the lowered level.
 */
package com.dalredex.trainingattention2.export;

import android.app.ProgressDialog;

import app.ble.callback.NotifyCallback;

import com.dalredex.trainingattention2.util.ToastUtils;

class DecreaseControlCallback implements NotifyCallback {
    final DecreaseControlListener decreaseControlListener;
    final ProgressDialog dialog;
    final int newLevel;

    DecreaseControlCallback(DecreaseControlListener decreaseControlListener, ProgressDialog dialog, int newLevel) {

        this.decreaseControlListener = decreaseControlListener;
        this.dialog = dialog;
        this.newLevel = newLevel;
    }

    /**
     * A message closes the dialog and toasts its text; the bar keeps its old value.
     */
    @Override
    public void onMessage(String msg) {
        dialog.dismiss();
        ToastUtils.showToast(msg);
    }

    /**
     * Only this path moves the bar, so the lower level appears only once the request stops.
     */
    @Override
    public void onStop() {
        dialog.dismiss();
        decreaseControlListener.rbControl.setProgress(newLevel);
    }

    @Override
    public void onStart() {
        dialog.show();
    }
}
