/*
 * Centre popup for two integer settings, loop count and minimum attention, prefilled from the
 * "data" SharedPreferences with defaults 5 and 30. Confirm parses both fields and passes them to
 * the listener; the popup itself never writes the preferences. Cancel drops the listener and
 * closes.
 */
package com.dalredex.trainingattention2.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.util.ToastUtils;

public class SettingPopup  extends CenterPopupView {

    private ConfirmListener confirmListener;
    private int loopCount;
    private int attentionMin;
    public SettingPopup(@NonNull Context context) {
        super(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
         // Read once at construction, so the fields show the stored values from when this popup
         // was created.
         loopCount = sharedPreferences.getInt("loopCount",5);
         attentionMin = sharedPreferences.getInt("attentionMin",30);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_setting;
    }
    /**
     * Checks only that both fields are non-empty; the confirm handler parses the text.
     */
    private boolean hasAllInputs(EditText loopText,EditText attention) {

        // 检查两个输入框是否都有内容
            String loopCountText =loopText.getText().toString();
            String attentionText=attention.getText().toString();
        return !TextUtils.isEmpty(loopCountText)&&!TextUtils.isEmpty(attentionText);
    }
    public void setOnConfirmClickListener(ConfirmListener listener){
        confirmListener = listener;
    };

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null){
                    // With the listener cleared, a later confirm on this same instance reports
                    // nothing unless a listener is set again.
                    confirmListener = null;
                }
                dismiss();
            }
        });
        final EditText loopCountEditText = findViewById(R.id.et_loopCount);
        loopCountEditText.setText(loopCount+"");
        // Places the cursor after the prefilled loop count.
        loopCountEditText.setSelection(loopCountEditText.getText().toString().length());
        final EditText attentionEditText = findViewById(R.id.et_attentionMin);
        attentionEditText.setText(attentionMin+"");
        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasAllInputs(loopCountEditText,attentionEditText)){
                    // These locals shadow the fields, which keep the values read from preferences.
                    int loopCount = Integer.parseInt(loopCountEditText.getText().toString());
                    int attentionMin = Integer.parseInt(attentionEditText.getText().toString());
                    if (confirmListener != null){
                        confirmListener.onConfirm(loopCount,attentionMin);
                    }
                    // The success toast appears whether or not a listener is set.
                    ToastUtils.showToast("保存成功");

                }else {
                    ToastUtils.showToast("请填写信息");
                }
              // The popup closes on every confirm, including when a field was empty.
              dismiss();
            }
        });
    }

    public interface ConfirmListener{
        void onConfirm(int loopCount,int attentionMin);
    }
}
