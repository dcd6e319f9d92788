/*
 * Draws an EegChart-fed LineChart into a 400x400 bitmap with Robolectric's native graphics and
 * finds the signal line by pixel colour. It checks that a constant signal of 1.0 sits just above
 * the middle at the default scale, and near the top once VoltageScale.MV_10 narrows the Y range.
 */
package com.dalredex.trainingattention2.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EegChartTest {
    @Test
    public void drawsSamplesAsLineAndVoltageScaleNarrowsYRange() {
        LineChart view = new LineChart(RuntimeEnvironment.getApplication());
        // The layout matches the bitmap size used in greenRow, so a pixel row found there is a row
        // of the chart.
        view.layout(0, 0, 400, 400);
        EegChart chart = new EegChart(view);
        double[] samples = new double[500];
        Arrays.fill(samples, 1.0);
        chart.appendSamples(samples);
        chart.reloadData();
        // Y spans -96..96 over 400 px: 1.0 lies just above the middle.
        assertEquals(198, greenRow(view), 1);
        // MV_10 zooms Y by 80 around 0: -1.2..1.2 is visible, so 1.0 moves near the top.
        chart.setVoltageScale(VoltageScale.MV_10);
        assertEquals(33, greenRow(view), 1);
    }

    /** Row of the signal line in column 100 (sample 250). */
    private static int greenRow(LineChart view) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int y = 0; y < 400; y++) {
            int c = bitmap.getPixel(100, y);
            // Alpha above 100, green above 150 and red below 100 accept the green line and reject
            // white, grey and black pixels.
            if (Color.alpha(c) > 100 && Color.green(c) > 150 && Color.red(c) < 100) {
                return y;
            }
        }
        // No match gives -1, which fails either assertion.
        return -1;
    }
}
