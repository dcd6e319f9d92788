package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: the left or the right value axis of a chart.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency axisDependency;

    public YAxis(AxisDependency position) {
        axisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
