package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: while enabled, the stand-in LineChart writes each data
 * set's label in the set's colour at the bottom left.
 */
public class Legend extends ComponentBase {
}
