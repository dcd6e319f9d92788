package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: a text the stand-in LineChart draws at the bottom
 * right while enabled.
 */
public class Description extends ComponentBase {
    /**
     * Fixed text. This stub has no setText, unlike the library.
     */
    private String text = "Description Label";

    public String getText() {
        return text;
    }
}
