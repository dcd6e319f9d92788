package com.dalredex.trainingattention2.contract;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.dalredex.trainingattention2.base.BaseView;

import java.util.List;

/**
 * 描述：训练控制的视图回调
 */

public interface TrainingControlView extends BaseView {
    /**
     * Sets the shown power level.
     */
    void setPowerLevel(int index);

    /**
     * Sets the shown control level.
     */
    void setControlLevel(int index);

    void turnEyeRight();

    void setEnabled(boolean yes);

    void setMaxLevel(int maxLevel);

    void setMinLevel(int minLevel);

    void setChooseVisibility(int visibility);

    /**
     * Sets the gap and the range of the level bar together.
     */
    void setRange(int gap, int range);

    void setDuration( int viewId);

    void resetLevels();

    void setScore(int score);

    void setTitle(String text);

    void showEmpty();

    void setSideArrowsVisible(boolean visible);

    void setCount(int count);

    void setIndex(int index);

    /**
     * Replaces the device list shown by the control view.
     */
    void updateDevices(List<EEGDevice> list);


    void showResult();

    void setBattery(int battery);

    void setSignal(int signal);

    void setRate(int rate);

    void showStatus(String status);

    /**
     * Shows elapsed or remaining time in seconds.
     */
    void setTime(int seconds);


    void setFocusLevel(int focusLevel);

    void hideLoading2();
}
