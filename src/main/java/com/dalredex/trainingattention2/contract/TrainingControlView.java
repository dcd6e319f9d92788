package com.dalredex.trainingattention2.contract;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.dalredex.trainingattention2.base.BaseView;

import java.util.List;

/**
 * 描述：训练控制的视图回调
 */

public interface TrainingControlView extends BaseView {
    /**
     * Highlights the arrow of the given car order.
     */
    void showCarOrder(int carOrder);

    /**
     * Shows or hides the right instruction button.
     */
    void setPlayRightVisibility(int visibility);

    void turnEyeRight();

    void setBottomArrowVisible(boolean visible);

    void setDeviceNameVisibility(int visibility);

    void setPlayMiddleVisibility(int visibility);

    void setChooseVisibility(int visibility);

    /**
     * Shows the attention and time of a finished concentration run.
     */
    void showTrainingResult(int attention, int seconds);

    void showScore(int score);

    void turnEyeBack();

    void setScoreVisibility(int visibility);

    void showDeviceName(String name);

    void hideWarmUp();

    void setSideArrowsVisible(boolean visible);

    void setChooseButtonVisibility(int visibility);

    void setTimeVisibility(int visibility);

    /**
     * Replaces the device list shown by the control view.
     */
    void updateDevices(List<EEGDevice> list);


    void showWarmUp();

    void setStatusVisibility(int visibility);

    void setEyeVisibility(int visibility);

    void setPlayLeftVisibility(int visibility);

    void showStatus(String status);

    /**
     * Shows or hides the restart button.
     */
    void setRestartVisibility(int visibility);


    void showTime(int seconds);

    void turnEyeLeft();
}
