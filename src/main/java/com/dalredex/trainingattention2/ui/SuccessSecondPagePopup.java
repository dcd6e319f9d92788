/*
 * Result popup that shows an attention score and a time in seconds, with a restart button.
 */
package com.dalredex.trainingattention2.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention2.R;

public class SuccessSecondPagePopup extends CenterPopupView {
    private int attention;
    private int time;
    private ItemClickListener itemClickListener;
    private TextView attentionView;
    private TextView timeView;
    /**
     * Both values are copied into the text only in onCreate, so setAttention and setTime must come
     * before the popup is created; later calls leave the shown text unchanged.
     */
    public void setAttention(int attention) {
        this.attention = attention;

    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public SuccessSecondPagePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_success_second_page;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        attentionView = findViewById(R.id.tv_attention);
        // R.string.attention is formatted with the attention value, and the time line appends the
        // number and 秒 to the pop_time string.
        attentionView.setText(getResources().getString(R.string.attention, attention));
         timeView = findViewById(R.id.tv_time);
        timeView.setText(getResources().getString(R.string.pop_time)+""+time+"秒");
        findViewById(R.id.btn_restart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, the reverse order of
                // SuccessFirstPagePopup.
                dismiss();
                if (itemClickListener != null){
                    itemClickListener.onItemClick();
                }
            }
        });
    }

    public interface ItemClickListener{
         void onItemClick();
    }
}
