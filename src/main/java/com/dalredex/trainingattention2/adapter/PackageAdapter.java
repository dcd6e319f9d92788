/*
 * Binds each EEGPackage to a row with the device name, RSSI and battery percentage, then picks one
 * of two displays by mode version. From version 3 up, the row shows a score from getFocus with a
 * colour threshold, an eye icon, and a count from getAttention. Below 3, the icon is hidden and
 * only the getAttention value is shown as the score, in a fixed translucent colour. The mode text
 * comes from the locale stored in MyApplication.
 */
package com.dalredex.trainingattention2.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.MyApplication;

import java.util.List;
import java.util.Locale;

public class PackageAdapter extends BaseQuickAdapter<EEGPackage, BaseViewHolder> {
    public PackageAdapter(int layoutResId, List<EEGPackage> items) {
        super(layoutResId, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, EEGPackage item) {
        helper.setText(R.id.tv_name, item.getEegDevice().getName());
        helper.setText(R.id.tv_rssi, item.getEegDevice().getRssi() + "");
        helper.setText(R.id.tv_battery, item.getBattery() + "%");
        if (item.getModeVersion() >= 3) {
            Locale locale = MyApplication.getLocale();
            // Comparing by identity works because MyApplication stores the Locale.CHINA and
            // Locale.TAIWAN constants themselves. A null locale falls through to the English text.
            if (locale == Locale.CHINA) {
                helper.setText(R.id.tv_mode, "专心");
            } else if (locale == Locale.TAIWAN){
                helper.setText(R.id.tv_mode, "專心");
            } else {
                helper.setText(R.id.tv_mode, "Concentraction");
            }

            int attention = item.getFocus();
            // Scores 0 to 58 are blue. A score of 59 or more, and any negative score, is red.
            if (attention >= 0 && attention < 59) {
                helper.setTextColor(R.id.tv_score, Color.BLUE);
            } else {
                helper.setTextColor(R.id.tv_score, Color.RED);
            }
            // Only the text is capped, so 1500 shows as >1000; the colour was already chosen from
            // the real value.
            if (attention <= 1000) {
                helper.setText(R.id.tv_score, attention + "");
            } else {
                helper.setText(R.id.tv_score, ">1000");
            }
            helper.setVisible(R.id.iv_eye, true);

            int distraction = item.getAttention();
            if (distraction <= 1000) {
                helper.setText(R.id.tv_distraction_count, distraction + "");
            } else {
                helper.setText(R.id.tv_distraction_count, ">1000");
            }
        } else {
            helper.setVisible(R.id.iv_eye, false);
            helper.setTextColor(R.id.tv_score, Color.parseColor("#8A000000"));
            Locale locale = MyApplication.getLocale();
            if (locale == Locale.CHINA) {
                helper.setText(R.id.tv_mode, "思绪");
            } else if (locale == Locale.TAIWAN){
                helper.setText(R.id.tv_mode, "思緒");
            } else {
                helper.setText(R.id.tv_mode, "Distraction");
            }

            int distraction = item.getAttention();
            if (distraction <= 1000) {
                helper.setText(R.id.tv_score, distraction + "");
            } else {
                helper.setText(R.id.tv_score, ">1000");
            }
        }
    }
}
