package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart (no registry here serves MPAndroidChart): a View that
 * draws each data set's entries as a line within the fixed ranges of the X axis and the left Y
 * axis, with grid lines and labels, zoomed and moved by zoom and centerViewTo. Touch zoom is not
 * offered.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /** Zoom factor (at least 1) and the visible part's start as a share of the axis range: x, y. */
    private final float[] scale = {1f, 1f};
    private final float[] start = {0f, 0f};

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in offers no touch zoom, so there is nothing to turn on or off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * Multiplies the current zoom by scaleX and scaleY around the pixel (x, y); the value under
     * that pixel stays put. A zoom never goes below 1 (the whole axis range).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomAxis(0, scaleX, x / Math.max(1, getWidth()));
        zoomAxis(1, scaleY, 1f - y / Math.max(1, getHeight()));
        invalidate();
    }

    private void zoomAxis(int i, float factor, float pivot) {
        float at = start[i] + pivot / scale[i];
        scale[i] = Math.max(1f, scale[i] * factor);
        start[i] = clampStart(at - pivot / scale[i], i);
    }

    private float clampStart(float share, int i) {
        return Math.max(0f, Math.min(1f - 1f / scale[i], share));
    }

    /** Moves the visible part so that the point (xValue, yValue) sits in the middle. */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        YAxis y = axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        start[0] = clampStart(share(xAxis, xValue) - 0.5f / scale[0], 0);
        start[1] = clampStart(share(y, yValue) - 0.5f / scale[1], 1);
        invalidate();
    }

    private static float share(AxisBase axis, float value) {
        return (value - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum());
    }

    /** Lowest and highest value that the view shows of an axis (i: 0 for X, 1 for Y). */
    private float visible(AxisBase axis, int i, boolean high) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return axis.getAxisMinimum() + range * (start[i] + (high ? 1f / scale[i] : 0f));
    }

    private float pixelX(float value) {
        float low = visible(xAxis, 0, false);
        return (value - low) / (visible(xAxis, 0, true) - low) * getWidth();
    }

    private float pixelY(YAxis axis, float value) {
        float low = visible(axis, 1, false);
        return getHeight() - (value - low) / (visible(axis, 1, true) - low) * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no X range set, nothing is drawn. The library instead fits unset axis ranges to the
        // data.
        if (xAxis.getAxisMaximum() <= xAxis.getAxisMinimum()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        drawAxis(canvas, xAxis, null, density);
        drawAxis(canvas, axisLeft, axisLeft, density);
        drawAxis(canvas, axisRight, axisRight, density);
        if (data == null || axisLeft.getAxisMaximum() <= axisLeft.getAxisMinimum()) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        float legendX = 0;
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = pixelX(e.getX());
                // Every set is scaled by the left axis. The library scales each set by the axis it
                // depends on.
                float py = pixelY(axisLeft, e.getY());
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    // Values print as plain floats. The library passes them through the set's
                    // value formatter.
                    canvas.drawText(String.valueOf(e.getY()), px, py - 4 * density, paint);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor(i));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(px, py, 4 * density, paint);
                    paint.setColor(set.getColor());
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            canvas.drawPath(path, paint);
            if (legend.isEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(legend.getTextSize() * density);
                canvas.drawText(set.getLabel(), legendX, getHeight() - 2 * density, paint);
                legendX += paint.measureText(set.getLabel()) + 8 * density;
            }
        }
        canvas.restore();
        if (description.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth(), getHeight() - 2 * density, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * Grid lines and labels of an enabled axis, evenly spaced over its visible part: vertical
     * lines with labels at the bottom or top for the X axis (yAxis null), horizontal lines with
     * labels at the left or right for a Y axis.
     */
    private void drawAxis(Canvas canvas, AxisBase axis, YAxis yAxis, float density) {
        int i = yAxis == null ? 0 : 1;
        if (!axis.isEnabled() || axis.getAxisMaximum() <= axis.getAxisMinimum()) {
            return;
        }
        float low = visible(axis, i, false);
        float high = visible(axis, i, true);
        float step = (high - low) / axis.getLabelCount();
        paint.setStrokeWidth(1);
        paint.setTextSize(axis.getTextSize() * density);
        boolean bottom = yAxis != null || xAxis.getPosition() != XAxis.XAxisPosition.TOP;
        boolean right = yAxis != null && yAxis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        paint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v = (float) Math.ceil(low / step) * step; v <= high + step / 1000; v += step) {
            float p = yAxis == null ? pixelX(v) : pixelY(yAxis, v);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                if (yAxis == null) {
                    canvas.drawLine(p, 0, p, getHeight(), paint);
                } else {
                    canvas.drawLine(0, p, getWidth(), p, paint);
                }
            }
            paint.setColor(axis.getTextColor());
            String label = axis.getFormattedLabel(v);
            if (yAxis == null) {
                canvas.drawText(label, p, bottom ? getHeight() - density : paint.getTextSize(), paint);
            } else {
                canvas.drawText(label, right ? getWidth() : 0, p, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
