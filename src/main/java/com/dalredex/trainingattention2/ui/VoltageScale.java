/*
 * Y-axis zoom presets for EegChart: a value v gives zoom factor 8 / v, so MV_5's 0.2 gives 40.
 */
package com.dalredex.trainingattention2.ui;

/**
 * 电压刻度枚举
 */
public enum VoltageScale {
    MV_5(0.2f),
    MV_10(0.1f),
    MV_25(0.04f),
    MV_50(0.02f),
    MV_100(0.01f),
    MV_200(0.005f);

    private float value;

    VoltageScale(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
