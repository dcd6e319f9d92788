/*
 * Holds one boolean visibility state, given to the constructor and exposed through a getter only.
 */
package com.dalredex.trainingattention2.event;

/**
 * Carries a visibility state.
 */
public class VisibleFlag {

    private boolean visible;

    public VisibleFlag(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
