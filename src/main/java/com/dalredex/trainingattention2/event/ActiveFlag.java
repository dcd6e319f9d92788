/*
 * Holds one boolean active state, fixed at construction and read back through its getter.
 */
package com.dalredex.trainingattention2.event;

/**
 * Carries an active state.
 */
public class ActiveFlag {

    private boolean active;

    public ActiveFlag(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }
}
