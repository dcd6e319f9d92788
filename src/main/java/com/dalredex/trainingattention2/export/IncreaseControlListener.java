/*
 * Click handler for the control "plus" button built by LevelDialog. On each click it reads the
 * control bar, looks up the device's package by MAC and asks BleEegManager to write a level one
 * higher. An IncreaseControlCallback drives the progress dialog and moves the bar once the request
 * stops. The bar is never changed here.
 */
package com.dalredex.trainingattention2.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import bluetooth.eeg.BleEegManager;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGLevelType;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.ui.RangeBarView;
import com.dalredex.trainingattention2.util.ToastUtils;

class IncreaseControlListener implements View.OnClickListener {
    final RangeBarView rbControl;
    final String mac;
    final Context context;

    IncreaseControlListener(LevelDialog levelDialog, RangeBarView rbControl, String mac, Context context) {
        this.rbControl = rbControl;
        this.mac = mac;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int progress = rbControl.getProgress();
        // 7 is the control bar's maximum set by LevelDialog, so no request is sent at the ceiling.
        if (progress==7){
            return;
        }
        // The package is looked up at click time, so a device the scanner no longer holds gives
        // the null-device toast below.
        EEGPackage pkg = DeviceScanner.getInstance().getPackage(mac);
        if (pkg!=null){
            EEGDevice device = pkg.getEegDevice();
            final ProgressDialog dialog =new ProgressDialog(context);
            dialog.setMessage(context.getResources()
                    .getString(R.string.main_ota_setting));
            // Non-cancelable so the dialog stays up until the callback dismisses it.
            dialog.setCancelable(false);

            // Example: a bar at 6 sends level 7; the bar itself stays at 6 until
            // IncreaseControlCallback.onStop.
            int newLevel = progress + 1;
            BleEegManager.getInstance().connectEegWithMode(device, EEGLevelType.CONTROL_LEVEL, newLevel, false, new IncreaseControlCallback(this, dialog, newLevel));
        }else{
            ToastUtils.showToast(context.getResources()
                    .getString(R.string.main_device_null));
        }
    }
}
