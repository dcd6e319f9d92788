/*
 * Click handler for the endurance "minus" button built by LevelDialog. The endurance bar is
 * written with the CONTROL_POWER_LEVEL type. Each click reads the bar, fetches the package for the
 * MAC from DeviceScanner and requests a level one lower through BleEegManager.
 * DecreasePowerCallback shows progress and updates the bar afterwards.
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

class DecreasePowerListener implements View.OnClickListener {
    final RangeBarView rbEndure;
    final String mac;
    final Context context;

    DecreasePowerListener(LevelDialog levelDialog, RangeBarView rbEndure, String mac, Context context) {
        this.rbEndure = rbEndure;
        this.mac = mac;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int progress = rbEndure.getProgress();
        // 1 is the endurance bar's minimum set in LevelDialog, so clicks at the floor send no
        // request.
        if (progress==1){
            return;
        }
        // Fetched per click, so a device the scanner no longer holds gets the null-device toast
        // instead.
        EEGPackage pkg = DeviceScanner.getInstance().getPackage(mac);
        if (pkg!=null){
            EEGDevice device = pkg.getEegDevice();
            final ProgressDialog dialog =new ProgressDialog(context);
            dialog.setMessage(context.getResources()
                    .getString(R.string.main_ota_setting));
            // Non-cancelable so the dialog stays until DecreasePowerCallback dismisses it.
            dialog.setCancelable(false);
            // Example: endurance at 5 sends 4; the bar shows 5 until DecreasePowerCallback.onStop.
            int newLevel = progress - 1;
            BleEegManager.getInstance().connectEegWithMode(device, EEGLevelType.CONTROL_POWER_LEVEL, newLevel, false, new DecreasePowerCallback(this, dialog, newLevel));

        }else{
            ToastUtils.showToast(context.getResources()
                    .getString(R.string.main_device_null));
        }
    }
}
