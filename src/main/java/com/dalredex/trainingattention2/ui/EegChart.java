/*
 * Plots a scrolling EEG trace on an MPAndroidChart LineChart over a fixed zero baseline. Samples
 * take x positions 0 to 999 in one sweep, and the x axis is labelled in seconds every 250
 * positions. appendSamples and clearSamples only rebuild the data-set list, so a caller follows
 * them with reloadData to bind the data and redraw. setVoltageScale zooms the Y axis relative to
 * the current zoom, and keeps the last scale in scaleValue so it can undo that zoom before
 * applying the next one.
 */
package com.dalredex.trainingattention2.ui;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dalredex.trainingattention2.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * MPAndroidChart 实时脑电波显示组件
 */
public class EegChart {

    private LineChart chart;
    private LineData lineData;
    private LineDataSet signalLine;
    private LineDataSet baseline;
    /**
     * Samples of the current sweep, at x 0 to pointIndex - 1; it is cleared once a sweep of 1000
     * fills.
     */
    private List<Entry> entries;
    private List<ILineDataSet> dataSets;
    /**
     * -1 marks that no scale is applied yet, so the first setVoltageScale call skips the undo
     * zoom.
     */
    private float scaleValue = -1; // 初始无刻度，强制更新
    private XAxis xAxis;
    private YAxis leftAxis;
    // 数据点计数器
    private int pointIndex = 0;

    /**
     * 构造方法
     *
     * @param chart LineChart 对象
     */
    public EegChart(LineChart chart) {
        this.chart = chart;
        // Touch scaling is off; the Y zoom changes only through the zoom() calls in
        // setVoltageScale.
        chart.setScaleEnabled(false);
        dataSets = new ArrayList<>();
        lineData = new LineData(dataSets);
        entries = new ArrayList<>(1000);

        xAxis = chart.getXAxis();
        xAxis.setLabelCount(25);

// X轴范围
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(1000f);
// 显示网格
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.GRAY);
// 显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Only every 250th x value gets a label, in whole seconds: 500 gives "2s" and 600
                // gives an empty label.
                int intValue = (int) value;
                if (intValue%250 ==0){
                    return (int) value/250+"s";
                }else {
                    return "";
                }

            }
        });
        xAxis.setTextColor(Color.WHITE);

// 只保留左侧 Y 轴
        leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        leftAxis.setLabelCount(24, /*强制*/ false);
        leftAxis.setTextSize(3f);
        leftAxis.setTextColor(Color.WHITE);
// 显示网格
        leftAxis.setDrawGridLines(true);
        rightAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.GRAY);
// 不显示右侧 Y 轴
        rightAxis.setEnabled(false);


        // Y轴范围
        leftAxis.setAxisMinimum(-96f);
        leftAxis.setAxisMaximum(96f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is rounded to two decimals in the app locale, read back and
                // multiplied by 1000: 0.5 is shown as "500uV".
                return (int)(Float.parseFloat(String.format(MyApplication.getLocale(),"%.2f",value))*1000)+"uV";
            }
        });

        // 静态设置
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        // 初始化基线
        List<Entry> baselineEntries = new ArrayList<>();
        baselineEntries.add(new Entry(0, 0));
        baselineEntries.add(new Entry(1000, 0));
        baseline = createBaseline(baselineEntries);

        // 初始化信号线
        signalLine = createSignalLine(entries);

        // 首次数据绑定
        dataSets.clear();
        dataSets.add(signalLine);
        dataSets.add(baseline);
        // This list starts with the signal before the baseline; appendSamples and clearSamples put
        // the baseline first.
        chart.setData(lineData);
    }

    private LineDataSet createSignalLine(List<Entry> entryList) {
        LineDataSet set = new LineDataSet(entryList, "EEG Line");
        set.setDrawCircleHole(false);
        set.setColor(Color.GREEN);
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCircleColor(Color.TRANSPARENT);
        set.setDrawValues(false);
        return set;
    }

    private LineDataSet createBaseline(List<Entry> entryList) {
        LineDataSet set = new LineDataSet(entryList, "");
        set.setDrawCircleHole(false);
        set.setColor(Color.WHITE);
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCircleColor(Color.TRANSPARENT);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Each factor is 8 divided by the scale's value (MV_5: 8 / 0.2 = 40), so setVoltageScale can
     * undo it with value / 8. Over the 192-unit axis, a factor of 40 leaves 4.8 units in view.
     */
    private void applyVoltageRange(VoltageScale scale) {
        switch (scale) {
            case MV_5:
                chart.zoom(0f, 40f, 0f, 0f);
                break;
            case MV_10:
                chart.zoom(0f, 80f, 0f, 0f);
                break;
            case MV_25:
                chart.zoom(0f, 200f, 0f, 0f);
                break;
            case MV_50:
                chart.zoom(0f, 400f, 0f, 0f);
                break;
            case MV_100:
                chart.zoom(0f, 800f, 0f, 0f);
                break;
            case MV_200:
                chart.zoom(0f, 1600f, 0f, 0f);
                break;
            default:
                // 保持默认
                break;
        }
    }

    /**
     * 批量添加数据样本，满 1000 个点后从头开始
     * @param data 数据数组
     */
    public void appendSamples(double[] data) {
        for (double v : data) {
            // Wraps before the 1001st point. With pointIndex at 998 and five samples, x 998 and
            // 999 are added, the list is cleared, and x 0, 1 and 2 follow, which leaves pointIndex
            // at 3.
            if (pointIndex == 1000) {
                entries.clear();
                pointIndex = 0;
            }
            entries.add(new Entry(pointIndex, (float) v));
            pointIndex++;
        }

        // A new data set is built over the same entries on every call, even for an empty array,
        // and nothing is redrawn until reloadData.
        signalLine = createSignalLine(entries);
        dataSets.clear();
        dataSets.add(baseline);
        dataSets.add(signalLine);
    }

    /**
     * 清空所有样本
     */
    public void clearSamples() {
        entries.clear();
        pointIndex = 0;
        signalLine = createSignalLine(entries);
        dataSets.clear();
        dataSets.add(baseline);
        dataSets.add(signalLine);
    }

    /**
     * 刷新图表
     */
    public void refresh() {
        chart.invalidate();
    }

    /**
     * 数据重载
     */
    public void reloadData() {
        // Rebinds lineData so the chart picks up the rebuilt data sets, then invalidates.
        chart.setData(lineData);
        refresh();
    }

    /**
     * 设置电压刻度：先按上一次的刻度调整缩放，再按新刻度缩放并更新 Y 轴标签
     * @param scale 新的刻度
     */
    public void setVoltageScale(VoltageScale scale) {
        // Undoes the previous scale first. For MV_5, scaleValue / 8 = 0.025 cancels its 40x zoom
        // and returns Y to 1x before the new zoom is applied.
        if (scaleValue >= 0) {
            chart.zoom(
                    0f,
                    (float) (1.0 / (8f / scaleValue)),
                    0f,
                    0f
            );
        }
        // MV_200 zooms 1600x and leaves 0.12 units in view, so its labels keep three decimals:
        // 0.006 reads 6uV, where two decimals would round it to 0.01 and show 10uV.
        if ((scale==VoltageScale.MV_200)){
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return (int)(Float.parseFloat(String.format(MyApplication.getLocale(),"%.3f",value))*1000)+"uV";
                }
            });
        }else {
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return (int)(Float.parseFloat(String.format(MyApplication.getLocale(),"%.2f",value))*1000)+"uV";
                }
            });
        }

        scaleValue = scale.getValue();
        applyVoltageRange(scale);
        // Centres the view on y 0 after zooming, which keeps the baseline in the middle.
        chart.centerViewTo(0f, 0f, YAxis.AxisDependency.LEFT);

    }

}
