package com.fenlalix.benegearble.benegear.bean.eeg;

/**
 * 脑电等级类型
 */
public enum EEGLevelType {
    /**
     * 专注度等级
     */
    FOCUS_LEVEL,
    /**
     * 脑电控制等级
     */
    CONTROL_LEVEL,
    /**
     * 脑电控制功率等级
     */
    CONTROL_POWER_LEVEL
}
