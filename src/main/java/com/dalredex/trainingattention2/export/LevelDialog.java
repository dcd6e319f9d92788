/*
 * Opens a dialog with three level bars, for focus (1–4), control (1–7) and endurance (1–9), each
 * with a minus and a plus button. show() builds and sizes the dialog, binds one listener object
 * per button, and connects to the device to read its current thresholds into the bars. Each button
 * listener later sends its own one-step change through BleEegManager. The bar moves only when that
 * request's callback stops, so the bars reflect what the device was last told rather than raw
 * clicks. The buttons carry only the MAC, not the package, and look the package up again on each
 * click.
 */
package com.dalredex.trainingattention2.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import app.ble.callback.StatusCallback;

import bluetooth.eeg.BleEegManager;

import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.ui.RangeBarView;
import com.dalredex.trainingattention2.util.DisplayUtils;
import com.dalredex.trainingattention2.util.ToastUtils;

/**
 * 描述：用于调整脑电设备的耐力、控制力、专注力参数
 */

public class LevelDialog {
    /**
     * pkg must hold a device, since its MAC and the device itself are read at once; the builder is
     * cancelable, so the user can leave by tapping outside or pressing back as well as with the
     * button.
     */
    public LevelDialog show(Context context, EEGPackage pkg) {
        String mac = pkg.getEegDevice().getMac();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its content is set, because an AlertDialog installs its own
        // layout when first shown and would replace a view set earlier.
        dialog.show();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_update,
                        null);
        Button btnCancel = (Button) view.findViewById(R.id.cap_confirm_button);
        RelativeLayout leftControl = (RelativeLayout) view.findViewById(R.id.rl_control_subtract);
        RangeBarView rbControl = (RangeBarView) view.findViewById(R.id.rb_control);
        ImageView rightControl = (ImageView) view.findViewById(R.id.rl_control_plus);
        RelativeLayout leftEndure = (RelativeLayout) view.findViewById(R.id.rl_endure_subtract);
        RangeBarView rbEndure = (RangeBarView) view.findViewById(R.id.rb_endure);
        ImageView rightEndure = (ImageView) view.findViewById(R.id.rl_endure_plus);
        RelativeLayout leftFocus = (RelativeLayout) view.findViewById(R.id.rl_focus_subtract);
        RangeBarView rbFocus = (RangeBarView) view.findViewById(R.id.rb_focus);
        ImageView rightFocus = (ImageView) view.findViewById(R.id.rl_focus_plus);

        // These bounds are the same limits the button listeners hard-code for their no-op checks
        // (1 at the bottom, 4, 7 and 9 at the top), so changing one requires changing the other.
        rbFocus.setMin(1);
        rbFocus.setMax(4);
        rbControl.setMin(1);
        rbControl.setMax(7);
        rbEndure.setMin(1);
        rbEndure.setMax(9);

        // Each listener gets the bar it reads and updates plus the MAC it resolves on click.
        leftControl.setOnClickListener(new DecreaseControlListener(this, rbControl, mac, context));
        rightControl.setOnClickListener(new IncreaseControlListener(this, rbControl, mac, context));
        leftEndure.setOnClickListener(new DecreasePowerListener(this, rbEndure, mac, context));
        rightEndure.setOnClickListener(new IncreasePowerListener(this, rbEndure, mac, context));
        rightFocus.setOnClickListener(new IncreaseFocusListener(this, rbFocus, mac, context));
        leftFocus.setOnClickListener(new DecreaseFocusListener(this, rbFocus, mac, context));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Replaces the window content with the inflated layout now that the dialog is showing.
        dialog.getWindow().setContentView(view);
        // Clearing these two flags lets the window take focus and work with the input method, in
        // line with the visible soft-input mode set next.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Fixes the dialog at 300 dp square, converted to pixels for this context.
        params.width = DisplayUtils.dpToPx(context,300);
        params.height = DisplayUtils.dpToPx(context,300);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Separate from the per-button progress dialogs; it covers only the initial threshold read
        // and cannot be cancelled by the user.
        final ProgressDialog readingDialog = new ProgressDialog(context);
        readingDialog.setMessage(context.getResources().getString(R.string.main_ota_setting1));
        readingDialog.setCancelable(false);

        // The connection reads the device thresholds; the bars stay at their defaults until onThresholds
        // arrives.
        BleEegManager.getInstance().connectEegSensor(pkg.getEegDevice(),
                false, new StatusCallback() {
                    @Override
                    public void onMessage(String msg) {
                        // A message during the read closes both the progress dialog and the level
                        // dialog itself, so the user never edits levels that were not loaded.
                        readingDialog.dismiss();
                        dialog.dismiss();
                        ToastUtils.showToastById(R.string.main_training_set_fail);
                    }

                    @Override
                    public void onDisconnected(boolean isActive) {

                    }

                    @Override
                    public void onThresholds(EEGThresholdValue thresholdValue) {
                        readingDialog.dismiss();
                        rbFocus.setProgress(thresholdValue.getFocusLevel());
                        rbControl.setProgress(thresholdValue.getControlLevel());
                        rbEndure.setProgress(thresholdValue.getControlPowerLevel());
                    }

                    @Override
                    public void onStart() {
                        readingDialog.show();
                    }
                });
        // Returns this so the call can be chained; nothing else is kept on the instance.
        return this;

    }

}
