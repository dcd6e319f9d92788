package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase (no registry here serves MPAndroidChart): the
 * enabled flag, text colour and text size (dp) that the stand-in LineChart draws a part with.
 */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xFF000000;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float size) {
        // Not clamped to 6 to 24 as in the library.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
