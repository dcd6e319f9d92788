package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's ILineDataSet: what the stand-in LineChart reads to draw a line.
 */
public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    String getLabel();

    boolean isDrawCirclesEnabled();

    int getCircleColor(int index);

    boolean isDrawValuesEnabled();
}
