/*
 * Click handler for the focus "minus" button built by LevelDialog. On each click it takes the
 * focus bar's value, fetches the current package for the MAC from DeviceScanner and asks
 * BleEegManager to write a focus level one lower. DecreaseFocusCallback owns the progress dialog
 * and updates the bar afterwards.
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

class DecreaseFocusListener implements View.OnClickListener {
    final RangeBarView rbFocus;
    final String mac;
    final Context context;

    DecreaseFocusListener(LevelDialog levelDialog, RangeBarView rbFocus, String mac, Context context) {
        this.rbFocus = rbFocus;
        this.mac = mac;

        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int progress = rbFocus.getProgress();
        // 1 is the focus bar's minimum set in LevelDialog, so clicks at the floor send nothing.
        if (progress==1){
            return;
        }
        // Looked up per click, so a device the scanner no longer holds falls through to the
        // null-device toast.
        EEGPackage pkg = DeviceScanner.getInstance().getPackage(mac);
        if (pkg!=null){
            EEGDevice device = pkg.getEegDevice();
            final ProgressDialog dialog =new ProgressDialog(context);
            dialog.setMessage(context.getResources()
                    .getString(R.string.main_ota_setting));
            // Non-cancelable so it stays up until DecreaseFocusCallback dismisses it.
            dialog.setCancelable(false);
            // Example: focus at 3 sends 2; the bar still reads 3 until
            // DecreaseFocusCallback.onStop runs.
            int newLevel = progress - 1;
            BleEegManager.getInstance().connectEegWithMode(device, EEGLevelType.FOCUS_LEVEL, newLevel, false, new DecreaseFocusCallback(this, dialog, newLevel));
        }else{
            ToastUtils.showToast(context.getResources()
                    .getString(R.string.main_device_null));
        }
    }
}
