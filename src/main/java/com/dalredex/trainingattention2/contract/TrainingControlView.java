/*
 * View callbacks for the training-control screen. It covers the device name and device list, the
 * live attention value and elapsed seconds, a status text, eye turns and an animation, and the
 * final success popup. Visibility setters come in two forms: most take an int visibility value,
 * while the bottom-arrow and side-arrow setters take a boolean. Callers can mix both kinds freely,
 * since each setter targets its own element.
 */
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

    void setPlayRightVisibility(int visibility);

    void turnEyeRight();

    void setBottomArrowVisible(boolean visible);

    void setDeviceNameVisibility(int visibility);

    void setPlayMiddleVisibility(int visibility);

    void setChooseVisibility(int visibility);

    /**
     * Shows the result popup with the final attention and the seconds the training took.
     */
    void showSuccess(int attention, int seconds);

    /**
     * Shows the current attention value during training; the final value goes through showSuccess
     * instead.
     */
    void showAttention( int attention);

    void turnEyeBack();

    void setAttentionVisibility(int visibility);

    void showDeviceName(String name);

    void hideAnimation();

    void setSideArrowsVisible(boolean visible);

    void setChooseDeviceVisibility(int visibility);

    void setDigitVisibility(int visibility);

    void updateDevices(List<EEGDevice> list);


    /**
     * Paired with hideAnimation, which stops showing what this call starts.
     */
    void showAnimation();

    void setStatusVisibility(int visibility);

    void setEyeVisibility(int visibility);

    void setPlayLeftVisibility(int visibility);

    void showStatus(String status);

    void setRestartVisibility(int visibility);


    void showSeconds(int seconds);

    void turnEyeLeft();
}
