/*
 * Holds one boolean enabled state, set once in the constructor and only readable afterwards.
 */
package com.dalredex.trainingattention2.event;

/**
 * Carries an enabled state.
 */
public class EnabledFlag {

    private boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
