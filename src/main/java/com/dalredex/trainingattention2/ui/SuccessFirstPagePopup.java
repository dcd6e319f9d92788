/*
 * Centre popup with two buttons: btn_myData calls onPrimaryClick and btn_Continue calls
 * onSecondaryClick, and each then dismisses. With no listener set, either button only dismisses.
 */
package com.dalredex.trainingattention2.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention2.R;

public class SuccessFirstPagePopup extends CenterPopupView {
    /**
     * Read at click time, so the listener can be set or replaced while the popup is open.
     */
    private ButtonListener buttonListener;

    /**
     * Takes a ButtonListener, so it overloads View's setOnClickListener(OnClickListener) rather
     * than replacing it.
     */
    public void setOnClickListener(ButtonListener listener){
        this.buttonListener = listener;
    }

    public SuccessFirstPagePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_success_first_page;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_myData).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buttonListener!= null){
                    buttonListener.onPrimaryClick();
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_Continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener!= null){
                    buttonListener.onSecondaryClick();
                }
                dismiss();
            }
        });
    }


public interface ButtonListener{
     void onPrimaryClick();
     void onSecondaryClick();
}
}
